/*
 * Cancelling the scanning dialog that CleanerHandler shows for message 1005 stops the scan through
 * the cleaner's cancelScan.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

final class CleanerCancelListener implements DialogInterface.OnCancelListener {
	final CleanerHandler handler;
	
	CleanerCancelListener(CleanerHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.handler.cleaner.cancelScan();
	}
}
