package net.ixtano.common.push;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.URL;

import net.ixtano.common.util.Logger;

/**
 * Loads the screenshots of the pushed app one by one and hands them to the widget
 */
final class ShotsLoadTask implements Runnable {
	final PushAppInfoWidget widget;
	private final PushInfo info;

	ShotsLoadTask(PushAppInfoWidget widget, PushInfo info) {
		this.widget = widget;
		this.info = info;
	}

	@Override
	public void run() {
		// imageUrls is a list split on ';'. Empty parts, such as one after a trailing ';', are
		// skipped. Shots are sent one by one in list order, and a failed shot does not stop the
		// rest. imageUrls must not be null, or the quit below is never reached.
		for (String url : info.imageUrls.split(";")) {
			if (!TextUtils.isEmpty(url)) {
				try {
					InputStream stream = new URL(url).openStream();
					try {
						widget.handler.obtainMessage(AppInfoHandler.SHOT, BitmapFactory.decodeStream(stream)).sendToTarget();
					} finally {
						stream.close();
					}
				} catch (Exception e) {
					Logger.logDebug(this, "screenshot not loaded: " + e);
				}
			}
		}
		// the loading thread ends with its one task
		Looper.myLooper().quit();
	}
}
