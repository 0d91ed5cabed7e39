/*
 * Caches the name, icon and size views of one file row, kept by FileListAdapter as the row's tag.
 */
package net.ixtano.uninstaller.dao;

import android.widget.ImageView;
import android.widget.TextView;

final class FileViewHolder {
	
	TextView nameView;
	ImageView iconView;
	TextView sizeView;
	final FileListAdapter adapter;
	
	FileViewHolder(FileListAdapter adapter) {
		this.adapter = adapter;
	}
}
