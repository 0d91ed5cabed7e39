/*
 * Binder implementation that turns a startDownload request into a FileDownloadTask in the
 * service's task map.
 */
package net.ixtano.common.file;

import net.ixtano.common.download.IDownloadServiceStub;
import net.ixtano.common.util.Logger;

final class DownloadServiceImpl extends IDownloadServiceStub {

	final FileDownloadService service;

	DownloadServiceImpl(FileDownloadService service) {
		this.service = service;
	}

	@Override
	public final void startDownload(FileDownloadInfo info) {
		final FileDownloadTask task = (FileDownloadTask) service.tasks
				.get(info.notificationId);
		// A task already DOWNLOADING under the same notification ID is left running. One in
		// HASERROR or FINISH is replaced, because append overwrites an existing key.
		if (task != null
				&& task.state == DownloadState.DOWNLOADING) {
			/*
			 * 已有此任务
			 */
			Logger.logDebug(this, "mClientInfos has object:"
					+ info.notificationId);
		} else {
			/*
			 * 添加一个新任务
			 */
			FileDownloadTask newTask = new FileDownloadTask(service,
					service, info);
			newTask.startDownload();
			service.tasks.append(info.notificationId, newTask);
		}
	}
}
