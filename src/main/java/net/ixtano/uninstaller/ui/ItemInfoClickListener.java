package net.ixtano.uninstaller.ui;

import android.view.View;

import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.dao.AppEntry;

final class ItemInfoClickListener implements View.OnClickListener {	
	final ActivitySDCardCleaner cleaner;
	private final AppEntry entry;
	
	ItemInfoClickListener(ActivitySDCardCleaner cleaner, AppEntry entry) {
		this.cleaner = cleaner;
		this.entry = entry;
	}
	
	@Override
	public final void onClick(View view) {
		AppHelper.installApk(this.cleaner, this.entry.apkFile);
	}
}
