package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final ActivitySDCardCleaner cleaner;
	
	private final int position;
	private final String path;
	
	DeleteConfirmListener(ActivitySDCardCleaner cleaner, String path, int position) {
		this.cleaner = cleaner;
		this.path = path;
		this.position = position;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ActivitySDCardCleaner.runClean(this.cleaner, this.cleaner.selectedItems, this.path, this.position);
	}
	
}
