/*
 * Declares the one remote call a download service offers: start downloading the file that a
 * FileDownloadInfo describes.
 */
package net.ixtano.common.download;

import android.os.IInterface;
import android.os.RemoteException;

import net.ixtano.common.file.FileDownloadInfo;

/**
 * 文件下载服务接口
 */
public interface IDownloadService extends IInterface {

	public void startDownload(FileDownloadInfo file) throws RemoteException;
	
}
