/*
 * Asks for confirmation before deleting one SD card entry. A click builds a confirm dialog through
 * AppHelper with the reminder title, the delete message and an OK label, and
 * SDCardDeleteConfirmListener performs the delete once confirmed.
 */
package net.ixtano.uninstaller.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.agent.AppHelper;

final class SDCardDeleteClickListener implements View.OnClickListener {
	final ActivitySDCardCleaner cleaner;
	private final AppEntry item;

	SDCardDeleteClickListener(ActivitySDCardCleaner cleaner, AppEntry item) {
		this.cleaner = cleaner;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		String title = cleaner.getString(R.string.str_kindly_remind);
		String message = cleaner.getString(R.string.confirm_delete);
		String ok = cleaner.getString(android.R.string.ok);
		// The confirm listener reaches the activity through this object's cleaner field.
		DialogInterface.OnClickListener confirmListener = new SDCardDeleteConfirmListener(this, item);

		AlertDialog dialog = AppHelper.createConfirmDialog(cleaner, title, message, confirmListener, ok, true);
		dialog.show();
	}
}
