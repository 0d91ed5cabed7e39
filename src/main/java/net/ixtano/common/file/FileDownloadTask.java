/*
 * Downloads one file over HTTP into a save directory, can resume from a saved byte offset, and
 * shows progress in a custom notification. startDownload must run first: it sets the state, builds
 * the notification that the other methods change, and posts a DownloadTaskRunner to a new
 * HandlerThread, which calls download. download checks storage and network, sends a byte range,
 * derives a file name if none is set, decides whether resuming is valid, and streams the body into
 * a RandomAccessFile. On success it opens the file or marks the notification done, sets FINISH,
 * reports the path to an optional messenger and asks the service to stop if it can.
 */
package net.ixtano.common.file;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Date;

import net.ixtano.common.R;
import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.Logger;

/**
 * This class represents a single download task and keeps its state.
 */
public final class FileDownloadTask {

	/**
	 * Owning service, asked to stop through stopServiceIfCan once a download finishes.
	 */
	final FileDownloadService service;

	private Context context;
	public FileDownloadInfo downloadInfo;
	private NotificationManager notificationManager;

	/**
	 * Built in startDownload and null before it, so updateProgress, download and showFailure need
	 * startDownload to have run.
	 */
	private Notification notification;

	/**
	 * Set to DOWNLOADING by startDownload, HASERROR by showFailure and FINISH after a successful
	 * download.
	 */
	public DownloadState state;

	public FileDownloadTask(FileDownloadService service, Context context,
			FileDownloadInfo downloadInfo) {
		this.service = service;
		this.downloadInfo = downloadInfo;
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * proValue is a percentage against a bar maximum of 100 and is also shown as text such as 42%;
	 * posting under the task's notification id replaces the previous entry.
	 */
	private void updateProgress(int proValue) {
		notification.icon = android.R.drawable.stat_sys_download;
		notification.contentView.setProgressBar(R.id.common_file_progress_bar,
				100, proValue, false);
		notification.contentView.setTextViewText(
				R.id.common_file_progress_text, proValue + "%");
		notificationManager.notify(this.downloadInfo.notificationId, notification);
	}

	/**
	 * Several restart paths clear the saved offsets and call download again, returning at once so
	 * the outer call does nothing more.
	 */
	final void download() {
		HttpURLConnection conn = null;
		InputStream input = null;
		RandomAccessFile output = null;
		MobclickAgent.updateOnlineConfig(context);
		// Remote config value; resume is disabled only when it parses as true, so an empty or
		// missing value allows resume.
		String strDisableBP = MobclickAgent.getConfigParams(context,
				"disable_bp_cont_download");
		Logger.logInfo(this, "FileDownloadService download method, strDisableBP:"
						+ strDisableBP);
		boolean breakPointAllowed = !Boolean.parseBoolean(TextUtils.isEmpty(strDisableBP) ? "false" : strDisableBP);
		// Resume is tried only when both the saved offset and the saved total are positive, e.g.
		// offset 500 of total 2000.
		boolean useBreakPointDL = breakPointAllowed && downloadInfo.lastFileBreakPos > 0
				&& downloadInfo.lastFileTotalSize > 0;
		try {
			if (!CommonUtil.makeDirs(downloadInfo.saveDir)) {
				Toast.makeText(
						context,
						context.getString(R.string.str_pop_sdcard_not_ready),
						Toast.LENGTH_SHORT).show();
				showFailure();
				return;
			}
			if (!HttpTools.isNetworkConnected(context)) {
				Toast.makeText(context,
						context.getString(R.string.str_pop_not_net),
						Toast.LENGTH_SHORT).show();
				showFailure();
				return;
			}
			conn = HttpTools.openConnection(downloadInfo.url);
			conn.setRequestMethod("GET");
			HttpURLConnection.setFollowRedirects(true);
			conn.setInstanceFollowRedirects(true);
			Logger.logInfo(
						this,
						"FileDownloadService before connection, got mLastFileBreakPos:"
								+ downloadInfo.lastFileBreakPos + ",mLastFileTotalSize:"
								+ downloadInfo.lastFileTotalSize);
			// Example: resuming from 500 sends bytes=500-, while a fresh download sends bytes=0-
			// for the whole file.
			String rangeString = "bytes="
					+ (useBreakPointDL ? downloadInfo.lastFileBreakPos : 0) + "-";
			Logger.logInfo(this, "rangeString:" + rangeString);
			conn.setRequestProperty("RANGE", rangeString);
			// Reading the length sends the request, so the Range header must already be set; it is
			// -1 when the server gives no length.
			int currentContentLength = conn.getContentLength();
			Logger.logInfo(
					this,
					"FileDownloadService got currentContentLength:"
							+ currentContentLength);
			// The saved total only grows: a partial reply of 1500 for bytes=500- leaves a total of
			// 2000, while a larger full-file reply replaces it.
			if (currentContentLength > downloadInfo.lastFileTotalSize) {
				downloadInfo.lastFileTotalSize = currentContentLength;
				Logger.logInfo(
							this,
							"re-determine mLastFileTotalSize:"
									+ downloadInfo.lastFileTotalSize);
			}
			conn.connect();

			input = conn.getInputStream();
			// URL after redirects; it is stored back into downloadInfo.url and used to derive the
			// file name.
			String urlStr = conn.getURL().toString();
			Logger.logInfo(this, "url=" + urlStr);
			if (TextUtils.isEmpty(downloadInfo.fileName)) {
				String name = "";
				String suffix = "";
				if (urlStr != null) {
					String[] strs = urlStr.split("\\?")[0].split("/");
					name = strs[strs.length - 1];
				}
				int suffixIndex = name.lastIndexOf(".");
				if (suffixIndex != -1)
					suffix = name.substring(suffixIndex, name.length());
				Logger.logDebug(this, "filename:" + name);
				if (name == "") {
					name = new Date().getTime() + suffix;
				} else if (!name.contains(".")) {
					// A name without a dot has no suffix, so the current milliseconds are simply
					// appended.
					long ct = System.currentTimeMillis();
					name = name + ct + suffix;
				} else {
					// For app.apk the prefix is app and the suffix .apk, giving app, then the
					// current milliseconds, then .apk, so repeated downloads get distinct names.
					int pos = name.lastIndexOf(".");
					String prefix = name.substring(0, pos);
					long ct = System.currentTimeMillis();
					name = prefix + ct + suffix;
				}
				Logger.logDebug(this, "filename after:" + name);
				downloadInfo.fileName = name;
			}

			// A name containing & or = is treated as malformed and the whole download is started
			// over.
			if (downloadInfo.fileName.contains("&")
					|| downloadInfo.fileName.contains("=")) {
				Logger.logInfo(this,
							"file name error, re-download");
				download();
				return;
			}
			downloadInfo.url = urlStr;
			// A ranged request answered with the full length, e.g. 2000 of 2000 for bytes=500-,
			// means the server ignored the range, so writing restarts at offset 0.
			if (useBreakPointDL && downloadInfo.lastFileTotalSize == currentContentLength) {
				Logger.logInfo(
							this,
							"FileDownloadService break point download not supported by server:mLastFileTotalSize:"
									+ downloadInfo.lastFileTotalSize
									+ ",currentContentLength:"
									+ currentContentLength);
				useBreakPointDL = false;
			}

			// An unknown length on a resume request cannot be checked, so the saved offsets are
			// cleared and a plain download is retried.
			if (useBreakPointDL && currentContentLength < 0) {
				Logger.logInfo(
						this,
						"FileDownloadService currentContentLength is lower than 0, so re-download without BreakPointDownload");
				downloadInfo.lastFileBreakPos = 0;
				downloadInfo.lastFileTotalSize = 0;
				download();
				return;
			}

			File saveFile = new File(downloadInfo.saveDir,
					downloadInfo.fileName);
			Logger.logDebug(this, "saveFile:" + saveFile);
			// Resume also needs the partial file to exist and be at least as long as the saved
			// offset; otherwise it is deleted and the download restarts from zero.
			if (useBreakPointDL && (!saveFile.exists()||saveFile.length()< downloadInfo.lastFileBreakPos)) {
				Logger.logInfo(this,
						"re-download because file exists:" + saveFile.exists() + ",mLastFileBreakPos:" + downloadInfo.lastFileBreakPos + ",file size:" + (saveFile.exists()?saveFile.length():"0"));
				downloadInfo.lastFileBreakPos = 0;
				downloadInfo.lastFileTotalSize = 0;
				saveFile.delete();
				download();
				return;
			}

			// A fresh download replaces any existing file of the same name.
			if (!useBreakPointDL && saveFile.exists())
				saveFile.delete();

			// rw mode creates the file if absent, and seeking to the offset keeps the bytes
			// already written when resuming.
			output = new RandomAccessFile(saveFile, "rw");
			long lastFileBreakPos = useBreakPointDL ? downloadInfo.lastFileBreakPos : 0;
			output.seek(lastFileBreakPos);
			byte data[] = new byte[4096];

			if (input != null) {
				// A known total with the offset inside it shows the normal downloading text;
				// otherwise the unknown-progress text is shown.
				if (downloadInfo.lastFileTotalSize > 0
						&& lastFileBreakPos <= downloadInfo.lastFileTotalSize) {
					notification.contentView.setTextViewText(
							R.id.common_file_description,
							context.getString(R.string.str_downloading));
				} else {
					notification.contentView.setTextViewText(
							R.id.common_file_description,
							context.getString(R.string.str_downloading_unknown_progress));
				}

				// Example: offset 500 of total 2000 gives 25; with no known total the bar stays at
				// 0.
				int progress = downloadInfo.lastFileTotalSize > 0 ? (int) (lastFileBreakPos * 100f / downloadInfo.lastFileTotalSize) : 0;
				updateProgress(progress);

				long lastTime = System.currentTimeMillis();
				int byteCount;
				while ((byteCount = input.read(data)) != -1) {
					output.write(data, 0, byteCount);
					lastFileBreakPos += byteCount;
					// The offset is saved after every chunk so a later task can resume from it.
					downloadInfo.lastFileBreakPos = lastFileBreakPos;

					progress = downloadInfo.lastFileTotalSize > 0 ? (int) (lastFileBreakPos * 100f / downloadInfo.lastFileTotalSize) : 0;
					// update notification progress
					if ((System.currentTimeMillis() - lastTime >= 1000L || progress == 0 || progress == 100)) {
						// Updates are throttled to about once a second, but 0 and 100 percent are
						// posted whenever reached.
						lastTime = System.currentTimeMillis();
						updateProgress(progress);
					}
				}
			}
			output.close();
			// Finish download the file
		} catch (IOException e) {
			// The partial file and saved offset are kept, and the method returns before the
			// success handling below.
			showFailure();
			Logger.logError(this, e.toString(), null);
			return;
		} finally {
			// Runs on every exit, including early returns and restarts, releasing this call's
			// file, stream and connection.
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
				if (conn != null)
					conn.disconnect();
			} catch (IOException ie) {
				Logger.logError(this, "close file error", ie);
			}
		}

		// With a FileOpener the progress entry is removed and saveDir/fileName is opened; without
		// one the same entry is updated to show success.
		if (downloadInfo.fileOpener != null) {
			Logger.logDebug(this, "下载成功 删除通知栏和打开文件,mNotificationId："+downloadInfo.notificationId);
			notificationManager.cancel(downloadInfo.notificationId);
			downloadInfo.fileOpener.openFile(context, downloadInfo.saveDir
					+ "/" + downloadInfo.fileName);
		} else {
			notification.tickerText = context
					.getString(R.string.str_download_success);
			notification.icon = android.R.drawable.stat_sys_download_done;
			notification.contentView.setTextViewText(
					R.id.common_file_description,
					context.getString(R.string.str_download_success));
			notification.contentView.setImageViewResource(
					R.id.common_file_appIcon,
					android.R.drawable.stat_sys_download_done);
			notificationManager.notify(downloadInfo.notificationId, notification);
		}
		this.state = DownloadState.FINISH;
		// The messenger receives what 1 with a Bundle holding the local path under
		// key_local_file_downloaded; a RemoteException is only printed.
		if (downloadInfo.messenger != null) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("key_local_file_downloaded",
						downloadInfo.saveDir + "/" + downloadInfo.fileName);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = bundle;
				downloadInfo.messenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		this.service.stopServiceIfCan();
	}

	/**
	 * The notification id goes into the retry broadcast and is also the PendingIntent request
	 * code, so each task gets its own retry intent.
	 */
	final void showFailure() {
		this.state = DownloadState.HASERROR;
		// Download fail
		Intent failureIntent = new Intent(
				"net.ixtano.common.download.ACTION_DOWNLOAD_RETRY");
		failureIntent.putExtra("key_download_info", downloadInfo.notificationId);
		PendingIntent failurePendIntent = PendingIntent.getBroadcast(context,
				downloadInfo.notificationId, failureIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, downloadInfo.title,
				context.getString(R.string.str_download_fail),
				failurePendIntent);
		// Assigning the ongoing flag drops the auto-cancel flag set in startDownload, so the error
		// entry stays until replaced.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.tickerText = context
				.getString(R.string.str_download_fail);
		notification.icon = android.R.drawable.stat_notify_error;
		notificationManager.notify(downloadInfo.notificationId, notification);

		// The no-network toast is shown whatever caused the failure.
		if (!HttpTools.isNetworkConnected(context)) {
			Toast.makeText(context,
					context.getString(R.string.str_pop_not_net),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the notification from the custom layout with title, description and 0% before any
	 * download work starts.
	 */
	public final void startDownload() {
		this.state = DownloadState.DOWNLOADING;
		this.notification = new Notification(
				android.R.drawable.stat_sys_download,
				context.getString(R.string.str_downloading),
				System.currentTimeMillis());
		this.notification.flags = Notification.FLAG_AUTO_CANCEL;
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.common_file_download_notification);
		contentView.setProgressBar(R.id.common_file_progress_bar,
				100, 0, false);
		contentView.setTextViewText(R.id.common_file_progress_text,
				"0%");
		contentView.setTextViewText(R.id.common_file_title,
				downloadInfo.title);
		contentView.setTextViewText(R.id.common_file_description,
				downloadInfo.description);
		contentView
				.setImageViewResource(R.id.common_file_appIcon,
						android.R.drawable.stat_sys_download);
		// set a blank Intent here if none was given
		if(downloadInfo.clickIntent == null)
			downloadInfo.clickIntent = new Intent();
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				downloadInfo.clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = contentView;

		notificationManager.notify(downloadInfo.notificationId, notification);

		// A resumed task starts the bar at its saved percentage, e.g. 500 of 2000 shows 25%.
		if (downloadInfo.lastFileTotalSize > 0 && downloadInfo.lastFileBreakPos > 0) {
			int progress = (int) (downloadInfo.lastFileBreakPos* 100 / downloadInfo.lastFileTotalSize);
			updateProgress(progress);
		}

		// Each download gets its own HandlerThread, whose looper DownloadTaskRunner quits when the
		// download ends.
		HandlerThread ht = new HandlerThread(context.getPackageName());
		ht.start();
		Handler handler = new Handler(ht.getLooper());

		handler.post(new DownloadTaskRunner(this));
	}
}
