/*
 * Shares one SD card entry. The app name and the entry's name fill the pkg_share_content pattern,
 * and AppHelper.shareContent sends that text along with the entry's apkFile.
 */
package net.ixtano.uninstaller.ui;

import android.view.View;

import java.text.MessageFormat;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.agent.AppHelper;

final class SDCardShareClickListener implements View.OnClickListener {
	final ActivitySDCardCleaner cleaner;
	private final AppEntry item;

	SDCardShareClickListener(ActivitySDCardCleaner cleaner, AppEntry item) {
		this.cleaner = cleaner;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		String appName = cleaner.getString(R.string.app_name);
		// MessageFormat fills placeholder {0} with the app name and {1} with the entry name.
		String content = MessageFormat.format(cleaner.getString(R.string.pkg_share_content), appName, item.getAppName());
		AppHelper.shareContent(cleaner, cleaner.getString(R.string.app_name), content, cleaner.getString(R.string.app_name), item.apkFile);
	}
}
