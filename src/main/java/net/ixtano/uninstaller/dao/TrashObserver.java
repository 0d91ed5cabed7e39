/*
 * Watches one path and, when a file written there is closed or a file there is deleted, sends the
 * action_file_changed broadcast through the loader's context. Starting and stopping only add a log
 * of the loader's appType.
 */
package net.ixtano.uninstaller.dao;

import android.content.Intent;
import android.os.FileObserver;

import net.ixtano.common.util.Logger;

final class TrashObserver extends FileObserver {

	final AppListLoader loader;

	public TrashObserver(AppListLoader loader, String path) {
		super(path);
		this.loader = loader;
	}

	@Override
	public final void onEvent(int event, String fileName) {
		// The event is matched exactly, so a mask with extra flag bits set falls through to
		// default and sends nothing.
		switch (event) {
		case FileObserver.CLOSE_WRITE:
		case FileObserver.DELETE:
			Logger.logDebug(this, "AppListLoader-->TrashObserver onEvent" + event
					+ "fileName" + fileName + "type:"+loader.appType);
			Intent intent = new Intent("action_file_changed");
			loader.getContext().sendBroadcast(intent);
			break;
		default:			break;
		}

	}

	@Override
	public final void startWatching() {
		Logger.logDebug(this, "AppListLoader-->trash dir startWatching:" + loader.appType);
		super.startWatching();
	}

	@Override
	public final void stopWatching() {
		Logger.logDebug(this, "AppListLoader-->trash dir stopWatching" + loader.appType);
		super.stopWatching();
	}
}
