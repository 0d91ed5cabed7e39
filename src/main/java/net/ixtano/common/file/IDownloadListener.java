/*
 * A Parcelable with no fields; writeToParcel writes nothing and describeContents returns 0.
 */
package net.ixtano.common.file;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载监听器
 */
public class IDownloadListener implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}
