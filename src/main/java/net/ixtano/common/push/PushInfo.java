/*
 * Serializable holder for one push message whose public fields are set directly; the fixed
 * serialVersionUID keeps stored copies readable while the class stays compatible.
 */
package net.ixtano.common.push;

import java.io.Serializable;

/**
 * 推送消息：通知栏的内容和弹窗里推荐应用的信息
 */
public class PushInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public long pushId;

	/** 通知方式：1 声音，2 振动，3 声音和振动 */
	public int type;

	public String tickerText;

	public String contentText;

	public String hotText;

	public String moreHotText;

	public String moreHotUrl;

	/** 下载地址或网页地址 */
	public String url;

	/** "type.web" 打开网页，不以 "type" 开头时下载应用 */
	public String linkType;

	public String recommendTitleLeft;

	public String recommendLinkText;

	public String recommendLinkUrl;

	public String appName;

	public String version;

	public String size;

	public String description;

	public String buttonText;

	public String iconUrl;

	/** 截图地址，以 ";" 分隔 */
	public String imageUrls;
}
