package net.ixtano.common.file;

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
	}	
}
