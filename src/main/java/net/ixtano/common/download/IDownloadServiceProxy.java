/*
 * Client side of a binder call: startDownload writes the interface token and its argument into a
 * Parcel, sends them to the remote object with the stub's transaction code, then rethrows any
 * exception written into the reply.
 */
package net.ixtano.common.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import net.ixtano.common.file.FileDownloadInfo;

/**
 * 文件下载服务的远程代理
 */
final class IDownloadServiceProxy implements IDownloadService {

	private static final String DESCRIPTOR = "net.ixtano.common.aidl.IDownloadService";

	private final IBinder remote;

	IDownloadServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void startDownload(FileDownloadInfo file) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// A leading 1 or 0 tells the receiver whether a FileDownloadInfo follows, so a null
			// argument still makes a well-formed request.
			if (file != null) {
				data.writeInt(1);
				file.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(IDownloadServiceStub.TRANSACTION_startDownload, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
