/*
 * Receives the bind result for one FileDownloadClient. On connect it stores the service proxy on
 * the client, requests the download with the client's info and unbinds. On disconnect it clears
 * the proxy.
 */
package net.ixtano.common.file;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import net.ixtano.common.download.IDownloadServiceStub;
import net.ixtano.common.util.Logger;

final class DownloadServiceConnection implements ServiceConnection {
	
	final FileDownloadClient client;

	DownloadServiceConnection(FileDownloadClient client) {
		this.client = client;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		client.downloadService = IDownloadServiceStub.asInterface(service);
		try {
			client.downloadService.startDownload(client.info);
			// Unbinding here leaves a started service running. If startDownload throws, this line
			// is skipped and the binding stays.
			client.context.unbindService(client.connection);
			Logger.logDebug(this, "ServiceConnection onServiceConnected"
							+ " fireDownload" + name);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		client.downloadService = null;
		Logger.logDebug(this, "ServiceConnection onServiceDisconnected"
						+ name + client.info.description);
	}
	
}
