/*
 * Rebuilds a FileDownloadInfo from a Parcel by reading the fields in exactly the order
 * writeToParcel wrote them; FileDownloadInfo.CREATOR points here.
 */
package net.ixtano.common.file;

import android.content.Intent;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

final class FileDownloadInfoCreator implements Parcelable.Creator<FileDownloadInfo> {

	@Override
	public FileDownloadInfo createFromParcel(Parcel source) {
		FileDownloadInfo info = new FileDownloadInfo();
		info.fileOpener = (FileOpener)source.readSerializable();
		// A listener, click intent or messenger that was written as null is read back as null.
		info.listener = (IDownloadListener) source.readParcelable(null);
		info.url = source.readString();
		info.notificationId = source.readInt();
		info.title = source.readString();
		info.description = source.readString();
		info.lastFileBreakPos = source.readLong();
		info.lastFileTotalSize = source.readLong();
		info.saveDir = source.readString();
		info.clickIntent = (Intent) source.readParcelable(null);
		info.messenger = (Messenger) source.readParcelable(null);
		info.tag = source.readString();
		return info;
	}
	
	@Override
	public FileDownloadInfo[] newArray(int size) {
		return new FileDownloadInfo[size];
	}
}
