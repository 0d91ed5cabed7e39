package net.ixtano.common.push;

import android.content.Context;

/**
 * Asks the cloud for a push message off the UI thread
 */
final class PushCheckRunnable implements Runnable {
	final Context context;
	private final int from;

	PushCheckRunnable(Context context, int from) {
		this.context = context;
		this.from = from;
	}

	@Override
	public void run() {
		PushManager.fetchPush(context, from);
	}
}
