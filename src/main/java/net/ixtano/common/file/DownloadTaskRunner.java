/*
 * Runs a task's download on the thread it is posted to, turns any thrown error into the task's
 * failure notification, then quits that thread's looper.
 */
package net.ixtano.common.file;

import android.os.Looper;

import net.ixtano.common.util.Logger;

final class DownloadTaskRunner implements Runnable {

	final FileDownloadTask task;
	
	DownloadTaskRunner(FileDownloadTask task) {
		this.task = task;
	}
	
	public final void run() {
		try {
			this.task.download();
		} catch (Throwable t) {
			task.showFailure();
			Logger.logError(this, "FileDownloadService fileDownload error", t);
		}
		// the download's own thread ends with it
		Looper.myLooper().quit();
	}	
}
