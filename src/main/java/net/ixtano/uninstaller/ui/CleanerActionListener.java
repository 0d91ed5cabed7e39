/*
 * Dialog button listener that ignores which button was pressed and passes its fixed action code,
 * plus the cleaner's current selectedItems and pendingDestination, to
 * ActivitySDCardCleaner.dispatchAction.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

final class CleanerActionListener implements DialogInterface.OnClickListener {
	final ActivitySDCardCleaner cleaner;
	private final int action;
	
	CleanerActionListener(ActivitySDCardCleaner cleaner, int action) {
		this.cleaner = cleaner;
		this.action = action;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ActivitySDCardCleaner.dispatchAction(this.cleaner, this.action, this.cleaner.selectedItems, this.cleaner.pendingDestination);
	}
}
