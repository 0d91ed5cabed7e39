/*
 * When the progress dialog is cancelled during a scan, this stops the scan on the fragment owned
 * by the handler.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

final class DeepCleanScanCancelListener implements DialogInterface.OnCancelListener {

	final DeepCleanHandler handler;

	DeepCleanScanCancelListener(DeepCleanHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		handler.fragment.stopScan();
	}
}
