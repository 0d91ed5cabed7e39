/*
 * Restarts failed downloads of FileDownloadService while the network is up. A retry broadcast
 * restarts the task named by its notification ID, and a connectivity change restarts every task in
 * HASERROR. With no network, either broadcast only shows a short toast.
 */
package net.ixtano.common.file;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import net.ixtano.common.R;
import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.Logger;

final class NetworkChangeReceiver extends BroadcastReceiver {

	final FileDownloadService service;

	NetworkChangeReceiver(FileDownloadService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing extra gives ID 0, so a retry broadcast without it targets whatever task is
		// stored under 0.
		int notificationId = intent.getIntExtra("key_download_info", 0);
		if (HttpTools.isNetworkConnected(context)) {
			/*
			 * 点击重试处理
			 */
			if (intent.getAction().equals(
					"net.ixtano.common.download.ACTION_DOWNLOAD_RETRY")) {
				final FileDownloadTask task = (FileDownloadTask) service.tasks
						.get(notificationId);
				if (task != null && task.state == DownloadState.HASERROR) {
					task.startDownload();
				}
			}
			/*
			 * 网络恢复时处理
			 */
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Tasks in DOWNLOADING or FINISH are skipped, so a connectivity change never
				// restarts a running or completed download.
				for (int i = 0; i < service.tasks.size(); i++) {
					FileDownloadTask task = (FileDownloadTask) service.tasks
							.valueAt(i);
					if (task.state == DownloadState.HASERROR) {
						Logger.logDebug(this, "resumeDownload: "
								+ task.downloadInfo.description);
						task.startDownload();
					}
				}
			}
		} else {
			Toast.makeText(service, service.getString(R.string.str_pop_not_net),
					Toast.LENGTH_SHORT).show();
		}
	}
}
