/*
 * On a dialog click, creates a new CloudUploadTask for the list fragment and executes it. A fresh
 * task is made on each click because no task is kept between clicks.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import net.ixtano.uninstaller.logic.CloudUploadTask;

/**
 * ListBase StartButton Listener
 */
final class ListBaseStartListener implements DialogInterface.OnClickListener {
	final FragmentMain main;
	private final FragmentListBase base;

	ListBaseStartListener(FragmentMain main, FragmentListBase base) {
		this.main = main;
		this.base = base;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CloudUploadTask task = new CloudUploadTask(base);
		task.execute();
	}
}
