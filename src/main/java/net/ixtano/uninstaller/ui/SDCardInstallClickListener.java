/*
 * Click listener bound to one AppEntry when it is constructed; each click asks
 * AppHelper.installApk to install that entry's apkFile, with the cleaner activity as context.
 */
package net.ixtano.uninstaller.ui;

import android.view.View;

import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.dao.AppEntry;

final class SDCardInstallClickListener implements View.OnClickListener {	
	final ActivitySDCardCleaner cleaner;
	private final AppEntry entry;
	
	SDCardInstallClickListener(ActivitySDCardCleaner cleaner, AppEntry entry) {
		this.cleaner = cleaner;
		this.entry = entry;
	}
	
	@Override
	public final void onClick(View view) {
		AppHelper.installApk(this.cleaner, this.entry.apkFile);
	}
}
