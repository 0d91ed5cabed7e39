/*
 * Hot-word list holder; items starts as an empty list, not null.
 */
package net.ixtano.common.push;

import java.util.ArrayList;
import java.util.List;

/**
 * 热词榜单
 */
public class UrlList {

	public List<HotWord> items = new ArrayList<HotWord>();
}
