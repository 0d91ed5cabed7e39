package net.ixtano.common.push;

final class LoadPopWinTask implements Runnable {

	final PopWinActivity activity;

	LoadPopWinTask(PopWinActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity
				.parseItems("http://ad2.easou.com:8080/j10ad/hot3.jsp?cid=YOUR_CHANNEL_ID&size=58");
		activity.runOnUiThread(new UpdatePopWinRunnable(this));
	}
}
