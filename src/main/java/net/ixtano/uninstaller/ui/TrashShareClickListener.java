/*
 * Shares an app from the trash list with a message built from pkg_share_content, where {0} is this
 * app's name and {1} the entry's name. It attaches the entry's APK file and passes pkg_share_title
 * to the share helper.
 */
package net.ixtano.uninstaller.ui;

import android.view.View;

import java.text.MessageFormat;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.agent.AppHelper;

final class TrashShareClickListener implements View.OnClickListener {

	final FragmentAppList fragment;
	private final AppEntry item;

	TrashShareClickListener(FragmentAppList fragmentAppList, AppEntry item) {
		this.fragment = fragmentAppList;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		String text = MessageFormat.format(fragment.getString(R.string.pkg_share_content), fragment.getString(R.string.app_name), item.getAppName());
		AppHelper.shareContent(fragment.getActivity(), fragment.getString(R.string.app_name), text, fragment.getString(R.string.pkg_share_title), item.apkFile);
	}
}
