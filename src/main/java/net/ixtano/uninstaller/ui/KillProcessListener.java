/*
 * Ends the app by killing its own process on a dialog click; the pressed button and the stored
 * fragment are ignored.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

/**
 * KillProcess Listener
 */
final class KillProcessListener implements DialogInterface.OnClickListener {
	final FragmentMain main;

	KillProcessListener(FragmentMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
