/*
 * Dismisses the dialog given at construction when the view is clicked; the stored activity
 * reference is not used by the click.
 */
package net.ixtano.uninstaller.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Dismiss Dialog Listener
 */
final class DismissDialogClickListener implements View.OnClickListener {
	final PrefActivity activity;
	private final AlertDialog dialog;

	DismissDialogClickListener(PrefActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
