package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

final class DeepCleanStopCancelListener implements DialogInterface.OnCancelListener {

	final DeepCleanHandler handler;

	DeepCleanStopCancelListener(DeepCleanHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		handler.fragment.stopClean();
	}
}
