/*
 * On dialog confirmation, runs the cleaner's clean on its selected items as they stand at click
 * time, with the stored path and action code.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

final class MoveConfirmListener implements DialogInterface.OnClickListener {
	final ActivitySDCardCleaner cleaner;
	
	private final int action;
	private final String path;
	
	MoveConfirmListener(ActivitySDCardCleaner cleaner, String path, int action) {
		this.cleaner = cleaner;
		this.path = path;
		this.action = action;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ActivitySDCardCleaner.runClean(this.cleaner, this.cleaner.selectedItems, this.path, this.action);
	}
	
}
