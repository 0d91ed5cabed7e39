package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

final class DeepCleanStartCancelListener implements DialogInterface.OnCancelListener {

	final DeepCleanHandler handler;

	DeepCleanStartCancelListener(DeepCleanHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		handler.fragment.stopScan();
	}
}
