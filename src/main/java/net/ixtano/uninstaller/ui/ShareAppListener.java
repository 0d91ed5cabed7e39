/*
 * On a dialog click, shares the app's introduction text through AppHelper.shareContent, using the
 * app name as the title and passing null where the SD card share passes a file.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;

/**
 * Share App Listener
 */
final class ShareAppListener implements DialogInterface.OnClickListener {
	final FragmentMain main;

	ShareAppListener(FragmentMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppHelper.shareContent(main, main.getString(R.string.app_name), main.getString(R.string.str_share_intro), main.getString(R.string.app_name), null);
	}
}
