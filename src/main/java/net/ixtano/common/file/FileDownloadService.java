/*
 * Hosts the download tasks in one process. Clients bind to get a DownloadServiceImpl, which adds
 * tasks to the tasks map keyed by notification ID. A NetworkChangeReceiver registered in onCreate
 * restarts failed tasks on a retry broadcast or a connectivity change. The service is started
 * sticky and stops itself once every task has finished. On destroy it unregisters the receiver and
 * ends its own process.
 */
package net.ixtano.common.file;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.SparseArray;

import net.ixtano.common.download.IDownloadServiceStub;
import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.Logger;

import java.util.List;

/**
 * 文件下载服务,<br>
 * 网络状态监控,自动恢复下载<br>
 */
public class FileDownloadService extends Service {
	
	/**
	 * Maps notification ID to FileDownloadTask; it is read and written by DownloadServiceImpl and
	 * NetworkChangeReceiver.
	 */
	SparseArray tasks = new SparseArray();

	private IDownloadServiceStub binder = new DownloadServiceImpl(this);

	private BroadcastReceiver receiver = new NetworkChangeReceiver(this);
	
	public static boolean isServiceRunning(Context context) {
		boolean working = false;
		// Compares each running service's class name with this class's name and returns false when
		// none match.
		final int maxSearchCount = 9999;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> serviceList = activityManager
				.getRunningServices(maxSearchCount);
		for (int i = 0; i < serviceList.size(); i++) {
			if (FileDownloadService.class.getName().equals(
					serviceList.get(i).service.getClassName())) {
				working = true;
				break;
			}
		}
		return working;
	}

	/**
	 * 所有任务都已完成时停止服务
	 */
	void stopServiceIfCan() {
		// An empty task map leaves allFinished true, so the service also stops when it holds no
		// tasks.
		boolean allFinished = true;
		for (int i = 0; i < tasks.size(); i++) {
			FileDownloadTask task = (FileDownloadTask) tasks.valueAt(i);
			Logger.logDebug(this, "stopSeviceIfCan"
					+ task.downloadInfo.description + task.state);
			if (task.state != DownloadState.FINISH) {
				allFinished = false;
				break;
			}
		}
		if (allFinished) {
			Logger.logDebug(this, "stopSelf");
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.logDebug(this, "FileDownloadService onBind myPid"
				+ android.os.Process.myPid());
		return binder;
	}

	@Override
	public void onCreate() {
		CommonUtil.loadTestMode(this);
		IntentFilter filter = new IntentFilter(
				"net.ixtano.common.download.ACTION_DOWNLOAD_RETRY");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(receiver, filter);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Logger.logDebug(this, "FileDownloadService onDestroy");
		unregisterReceiver(receiver);
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.logDebug(this, "DownloadService onStartCommand");
		return START_STICKY;
	}
}
