/*
 * Service-side Binder base for IDownloadService. Subclasses implement startDownload, and
 * onTransact unpacks each incoming call and hands it to that method. asInterface gives callers the
 * local object itself when the binder lives in the same process, and otherwise an
 * IDownloadServiceProxy that wraps the remote binder. The caller and this class must agree on
 * DESCRIPTOR, on the transaction code and on the parcel layout.
 */
package net.ixtano.common.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import net.ixtano.common.file.FileDownloadInfo;

public abstract class IDownloadServiceStub extends Binder implements IDownloadService {
	
    private static final String DESCRIPTOR = "net.ixtano.common.aidl.IDownloadService";
    
    static final int TRANSACTION_startDownload = IBinder.FIRST_CALL_TRANSACTION;
    
    public IDownloadServiceStub() {
        this.attachInterface(this, DESCRIPTOR);
    }
    
    public static IDownloadService asInterface(IBinder obj) {
        if (obj==null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin!=null && iin instanceof IDownloadService) {
            return ((IDownloadService)iin);
        }
        return new IDownloadServiceProxy(obj);
    }
    
    
	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch(code){
		case INTERFACE_TRANSACTION:
			 reply.writeString(DESCRIPTOR);
			 return true;
		case TRANSACTION_startDownload:
			data.enforceInterface(DESCRIPTOR);
			int _arg0 = data.readInt();
            // Parcel layout is an int flag followed by the FileDownloadInfo only when the flag is
            // nonzero; a zero flag passes null to startDownload.
            FileDownloadInfo _arg1 = _arg0 != 0 ? FileDownloadInfo.CREATOR.createFromParcel(data) : null;
            this.startDownload(_arg1);
			reply.writeNoException();
            return true;
		}
		return super.onTransact(code, data, reply, flags);
	}

}
