package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

final class CleanerActionListener implements DialogInterface.OnClickListener {
	final ActivitySDCardCleaner cleaner;
	private final int position;
	
	CleanerActionListener(ActivitySDCardCleaner cleaner, int position) {
		this.cleaner = cleaner;
		this.position = position;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ActivitySDCardCleaner.dispatchAction(this.cleaner, this.position, this.cleaner.selectedItems, this.cleaner.pendingMessage);
	}
}
