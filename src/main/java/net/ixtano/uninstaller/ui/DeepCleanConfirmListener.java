/*
 * On confirmation, starts a CleanTask over every scanned group collected in the fragment and marks
 * the fragment busy.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import net.ixtano.uninstaller.logic.CleanTask;

final class DeepCleanConfirmListener implements DialogInterface.OnClickListener {

	final FragmentDeepClean fragment;

	DeepCleanConfirmListener(FragmentDeepClean fragmentDeepClean) {
		this.fragment = fragmentDeepClean;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The task is kept on the fragment so that DeepCleanResultCallback can read its running
		// flag when the clean finishes.
		fragment.cleanTask = new CleanTask(fragment, fragment.progressListener, fragment.groups);
		fragment.cleanTask.execute();

		FragmentDeepClean.setBusy(fragment, true);
	}
}
