/*
 * When the progress dialog is cancelled during a clean, this stops the clean on the fragment owned
 * by the handler.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

final class DeepCleanCleanCancelListener implements DialogInterface.OnCancelListener {

	final DeepCleanHandler handler;

	DeepCleanCleanCancelListener(DeepCleanHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		handler.fragment.stopClean();
	}
}
