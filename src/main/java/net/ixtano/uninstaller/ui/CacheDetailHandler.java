/*
 * Applies scan and clean progress to the cache detail screen on the handler's thread. Each message
 * code either shows the progress dialog with a scanning or cleaning text, refreshes the list from
 * a new item group or entry list, or dismisses the dialog. Messages that arrive after the activity
 * has started finishing are dropped.
 */
package net.ixtano.uninstaller.ui;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.ItemGroup;
import net.ixtano.uninstaller.agent.AppHelper;

final class CacheDetailHandler extends Handler {
	final ActivityCacheDetail detail;

	CacheDetailHandler(ActivityCacheDetail detail) {
		this.detail = detail;
	}

	@Override
	public void handleMessage(Message msg) {
		// Skipping once the activity is finishing avoids touching the views and dialogs of a
		// closing activity.
		if (detail.isFinishing()) {
			return;
		}
		switch (msg.what) {
			case 1008:
				detail.dialogHelper.setMessage(detail.getString(R.string.progress_cleaning));
				detail.dialogHelper.show();
				break;
			case 1009:
				// For this code msg.obj must be a List<AppEntry>; the cast is unchecked.
				detail.cacheAdapter.setData((List<AppEntry>) msg.obj);

				ActivityCacheDetail.showSummary(detail, detail.cacheAdapter.getCount(), detail.cacheSummary.totalBytes);

				AppHelper.showShortToast(detail.getApplicationContext(), detail.getString(R.string.cleaned_finished));
				detail.dialogHelper.dismiss();
				break;

			case 1006:
				detail.cacheSummary = (ItemGroup) msg.obj;
				detail.cacheAdapter.setData(detail.cacheSummary.items);

				ActivityCacheDetail.showSummary(detail, detail.cacheAdapter.getCount(), detail.cacheSummary.totalBytes);
				break;

			case 1007:
				detail.dialogHelper.dismiss();
				break;

			case 1005:
				detail.dialogHelper.setMessage(detail.getString(R.string.progress_scanning));
				detail.dialogHelper.show();
				break;
			default:
				break;
		}
	}
}
