/*
 * Deletes a single entry by wrapping it in a one-element list and passing that list to
 * ActivitySDCardCleaner.runClean on the parent's activity, with an empty string and 3 as the
 * remaining arguments.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import net.ixtano.uninstaller.dao.AppEntry;

/**
 * confirm to delete a item in SDCard
 */
final class SDCardDeleteConfirmListener implements DialogInterface.OnClickListener {

	final SDCardDeleteClickListener parent;
	private final AppEntry item;

	SDCardDeleteConfirmListener(SDCardDeleteClickListener parent, AppEntry item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		List<AppEntry> items = new ArrayList<AppEntry>();
		items.add(item);
		ActivitySDCardCleaner.runClean(parent.cleaner, items, "", 3);
	}
}
