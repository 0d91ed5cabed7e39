/*
 * On a dialog click, creates a FileDownloadClient for a fixed update APK, using the tools screen's
 * update title and message and an ApkFileOpener for the downloaded file, then binds the client's
 * service.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import net.ixtano.common.file.ApkFileOpener;
import net.ixtano.common.file.FileDownloadClient;
import net.ixtano.uninstaller.R;

/**
 * download update OnClickListener
 */
final class DownloadUpdateListener implements DialogInterface.OnClickListener {
	final FragmentTools tools;

	DownloadUpdateListener(FragmentTools tools) {
		this.tools = tools;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A new client is built on every click.
		FileDownloadClient client = new FileDownloadClient(tools.getActivity().getApplicationContext(), "http://www.downloads.example/wap/download/Himanager.apk", 200000, tools.getString(R.string.menu_tools_update),
				tools.getString(R.string.dialog_msg_download_file) + tools.getString(R.string.himanager), new ApkFileOpener());
		client.bindService();
	}
}
