package net.ixtano.common.file;

import android.content.Intent;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

final class FileDownloadInfoCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		FileDownloadInfo info = new FileDownloadInfo();
		info.opener = (FileOpener)source.readSerializable();
		info.listener = (IDownloadListener) source.readParcelable(null);
		info.url = source.readString();
		info.notificationId = source.readInt();
		info.title = source.readString();
		info.description = source.readString();
		info.downloadedSize = source.readLong();
		info.totalSize = source.readLong();
		info.savePath = source.readString();
		info.intent = (Intent) source.readParcelable(null);
		info.messenger = (Messenger) source.readParcelable(null);
		info.tag = source.readString();
		return info;
	}
	
	@Override
	public Object[] newArray(int size) {
		return new FileDownloadInfo[size];
	}
}
