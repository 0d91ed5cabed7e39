/*
 * Runs on the activity's HandlerThread, parsing the fixed list URL into its own UrlList and then
 * handing that list to the UI thread.
 */
package net.ixtano.common.push;

import android.os.Looper;

final class LoadPopWinTask implements Runnable {

	final PopWinActivity activity;

	UrlList loaded;

	LoadPopWinTask(PopWinActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		loaded = activity
				.parseItems("http://ad2.easou.com:8080/j10ad/hot3.jsp?cid=YOUR_CHANNEL_ID&size=58");
		activity.runOnUiThread(new UpdatePopWinRunnable(this));
		// the loading thread ends with its one task
		Looper.myLooper().quit();
	}
}
