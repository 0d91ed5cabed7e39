/*
 * Binds HotWord items to rows of the hot-words item layout, showing each item's toString, which is
 * its title.
 */
package net.ixtano.common.push;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import net.ixtano.common.R;

/**
 * 热词网格的适配器
 */
public class HotWordAdapter extends ArrayAdapter<HotWord> {

	public HotWordAdapter(Context context, List<HotWord> items) {
		super(context, R.layout.common_push_hotwords_item, items);
	}
}
