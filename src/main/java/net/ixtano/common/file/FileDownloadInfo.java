/*
 * Carries everything about one download between client and service as a Parcelable.
 * FileDownloadClient fills it, DownloadServiceConnection passes it through the binder, and
 * FileDownloadInfoCreator rebuilds it on the other side. notificationId also keys the service's
 * task map.
 */
package net.ixtano.common.file;

import android.content.Intent;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件下载消息.
 */
public class FileDownloadInfo implements Parcelable {
	
	/**
	 * 文件打开方式
	 */
	public FileOpener fileOpener;

	/**
	 * 文件下载的监听器
	 */
	public IDownloadListener listener;

	/**
	 * 文件下载的URL地址
	 */
	public String url;

	/**
	 * Notification的ID,同时作为下载任务的标识
	 */
	public int notificationId;

	/**
	 * 下载任务的标题
	 */
	public String title;

	/**
	 * 下载任务的描述
	 */
	public String description;
	
	/**
	 * 已完成下载的大小
	 */
	public long lastFileBreakPos;
	
	/**
	 * 文件大小
	 */
	public long lastFileTotalSize;
	
	/**
	 * 保存路径
	 */
	public String saveDir;
	
	public Intent clickIntent;

	/**
	 * 保存的文件名
	 */
	public String fileName;
	
	public Messenger messenger;
	
	public String tag;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in FileDownloadInfoCreator field by field;
		// adding or moving a field on one side only shifts every later read.
		dest.writeSerializable(fileOpener);
		dest.writeParcelable(listener,flags);
		dest.writeString(url);
		dest.writeInt(notificationId);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeLong(lastFileBreakPos);
		dest.writeLong(lastFileTotalSize);
		dest.writeString(saveDir);
		dest.writeParcelable(clickIntent,flags);
		dest.writeParcelable(messenger,flags);
		dest.writeString(tag);
	}

	public static final Creator<FileDownloadInfo> CREATOR = new FileDownloadInfoCreator();
}
