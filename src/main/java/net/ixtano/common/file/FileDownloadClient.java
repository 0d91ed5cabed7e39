/*
 * Prepares a FileDownloadInfo for one download and starts it through FileDownloadService. The
 * constructor fills the info and creates a DownloadServiceConnection. bindService then starts and
 * binds the service, so that the connection callback can send the info over and unbind. The
 * package-visible fields are shared with that connection, which reads context, info and connection
 * and writes downloadService.
 */
package net.ixtano.common.file;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;

import net.ixtano.common.download.IDownloadService;
import net.ixtano.common.util.Logger;

/**
 * 文件下载的客户端
 */
public final class FileDownloadClient {

	ServiceConnection connection;

	Context context;

	FileDownloadInfo info;

	IDownloadService downloadService;
	
	/**
	 * 此构造函数使用SDCARD上的默认下载目录
	 * 
	 * @param notificationId
	 * @param title
	 * @param description
	 * @param url
	 * @param opener 
	 * @param context
	 */
	public FileDownloadClient(Context context, String url, int notificationId,
			String title, String description,FileOpener opener) {
		// The default save directory is the external storage root followed by
		// /IxtaNo_Net/download.
		this(context, url, notificationId, title, description,opener,
				Environment.getExternalStorageDirectory()
				+ "/IxtaNo_Net/download");
	}
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param url
	 * @param notificationId
	 * @param title
	 * @param description
	 * @param opener
	 * @param savePath
	 */
	private FileDownloadClient(Context context, String url, int notificationId,
			String title, String description,FileOpener opener,String savePath) {
		this.context = context;
		this.connection = new DownloadServiceConnection(this);
		this.info = new FileDownloadInfo();
		this.info.fileOpener = opener;
		this.info.notificationId = notificationId;
		this.info.title = title;
		this.info.description = description;
		// Both progress values start at 0, so the info describes a download with no earlier
		// progress.
		this.info.lastFileBreakPos = 0;
		this.info.lastFileTotalSize = 0;
		this.info.url = url;
		this.info.saveDir = savePath;
		this.info.clickIntent = null;
		this.info.messenger = null;
		Logger.logDebug(this, "notificationId:" + notificationId);
	}

	/**
	 * 开始下载任务
	 */
	public final void bindService() {
		Intent intent = new Intent(context, FileDownloadService.class);
		// Starting the service before binding keeps it running after the connection unbinds; a
		// service that is only bound ends once its last binding goes.
		if(!FileDownloadService.isServiceRunning(context)){
			context.startService(intent);
		}
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		// 下载在连接成功的回调里开始.
	}
}
