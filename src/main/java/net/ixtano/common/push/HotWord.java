/*
 * Plain hot-word record; toString gives the title, so an ArrayAdapter shows the title as the row
 * text.
 */
package net.ixtano.common.push;

/**
 * 热词：标题、摘要和链接
 */
public class HotWord {

	private String title;

	private String summary;

	public String url;

	public String name;

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	@Override
	public String toString() {
		return title;
	}
}
