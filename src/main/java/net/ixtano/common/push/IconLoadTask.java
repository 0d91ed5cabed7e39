package net.ixtano.common.push;

import android.graphics.BitmapFactory;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

import net.ixtano.common.util.Logger;

/**
 * Loads the icon of the pushed app and hands it to the widget
 */
final class IconLoadTask implements Runnable {
	final PushAppInfoWidget widget;
	private final PushInfo info;

	IconLoadTask(PushAppInfoWidget widget, PushInfo info) {
		this.widget = widget;
		this.info = info;
	}

	/**
	 * Must run on a thread with its own Looper, since run ends by quitting Looper.myLooper(). A
	 * failed load only logs, so the quit is still reached.
	 */
	@Override
	public void run() {
		try {
			InputStream stream = new URL(info.iconUrl).openStream();
			try {
				// decodeStream gives null for data that is not an image, so the handler can
				// receive a null icon.
				widget.handler.obtainMessage(AppInfoHandler.ICON, BitmapFactory.decodeStream(stream)).sendToTarget();
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			Logger.logDebug(this, "icon not loaded: " + e);
		}
		// the loading thread ends with its one task
		Looper.myLooper().quit();
	}
}
