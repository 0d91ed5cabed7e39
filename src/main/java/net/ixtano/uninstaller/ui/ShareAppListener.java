package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import net.ixtano.uninstaller.agent.AppHelper;

final class ShareAppListener implements DialogInterface.OnClickListener {
	final FragmentMain main;

	ShareAppListener(FragmentMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppHelper.openMarket(main, main.getPackageName());
	}
}
