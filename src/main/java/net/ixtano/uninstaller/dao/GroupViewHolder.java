/*
 * Caches the name, size and check box views of one group row, kept by AppGroupAdapter as the row's
 * tag.
 */
package net.ixtano.uninstaller.dao;

import android.widget.CheckBox;
import android.widget.TextView;

final class GroupViewHolder {
	TextView nameView;
	TextView sizeView;
	CheckBox checkBox;
	final AppGroupAdapter adapter;
	
	GroupViewHolder(AppGroupAdapter adapter) {
		this.adapter = adapter;
	}
}
