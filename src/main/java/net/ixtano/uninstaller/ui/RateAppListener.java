/*
 * When the rate dialog is confirmed, opens the market page for this app's own package name; which
 * button was pressed is not checked.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import net.ixtano.uninstaller.agent.AppHelper;

final class RateAppListener implements DialogInterface.OnClickListener {
	final FragmentMain main;

	RateAppListener(FragmentMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppHelper.openMarket(main, main.getPackageName());
	}
}
