/*
 * Relays clean-task events to the deep-clean fragment. Start and per-item events go to the
 * fragment's handler as codes 1008 and 1010, while finish and cancel clear the busy state and
 * header and then show a summary toast. On finish, every group is also posted as 1009 so the
 * handler can refresh rows and dismiss the dialog.
 */
package net.ixtano.uninstaller.ui;

import static net.ixtano.uninstaller.logic.UninstallUtils.newMessageSender;

import android.view.View;

import java.util.HashMap;
import java.util.Map.Entry;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.ItemGroup;
import net.ixtano.uninstaller.logic.CleanCallback;
import net.ixtano.uninstaller.logic.ScanMode;
import net.ixtano.uninstaller.logic.UninstallUtils;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.FileSizeFormatter;

final class DeepCleanResultCallback implements CleanCallback {

	final FragmentDeepClean fragment;

	DeepCleanResultCallback(FragmentDeepClean fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCleanStart() {
		newMessageSender(fragment.handler).send(1008);
	}

	@Override
	public void onCleanFinished(HashMap<ScanMode, ItemGroup> groups) {
		// The busy state mirrors the task's running flag rather than being forced off.
		FragmentDeepClean.setBusy(fragment, fragment.cleanTask.running);
		UninstallUtils.updateHeader(fragment, View.GONE, "");

		long totalCleaned = 0L;
		// The toast total sums each group's cacheSize: groups of 2048 and 1024 bytes report 3072
		// bytes, formatted by FileSizeFormatter.
		for (Entry<ScanMode, ItemGroup> item : groups.entrySet()) {
			totalCleaned += item.getValue().cacheSize;
			newMessageSender(fragment.handler).send(1009, item.getValue());
		}

		String result = fragment.getString(R.string.clean_finished, FileSizeFormatter.formatSize(fragment.getApplicationContext(), totalCleaned));
		AppHelper.showShortToast(fragment, result);
	}

	@Override
	public void onItemCleaned(ItemGroup item, AppEntry obj) {
		newMessageSender(fragment.handler).send(1010, item);
	}

	@Override
	public void onCleanCancelled() {
		FragmentDeepClean.setBusy(fragment, false);
		UninstallUtils.updateHeader(fragment, View.GONE, "");

		AppHelper.showShortToast(fragment, fragment.getString(R.string.clean_finished_cancelled));
	}
}
