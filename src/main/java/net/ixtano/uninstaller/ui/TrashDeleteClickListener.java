/*
 * Confirming the dialog starts a CleanTask over the activity's scanResult, keyed under
 * ScanMode.FILE, and stores the task in the activity's cleanTask field. scanResult is set by
 * TrashDetailScanCallback when a scan group completes.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import java.util.HashMap;

import net.ixtano.uninstaller.logic.CleanTask;
import net.ixtano.uninstaller.logic.ScanMode;

final class TrashDeleteClickListener implements DialogInterface.OnClickListener {
	final ActivityTrashFileDetail activity;
	
	TrashDeleteClickListener(ActivityTrashFileDetail activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		HashMap map = new HashMap();
		map.put(ScanMode.FILE, this.activity.scanResult);
		
		this.activity.cleanTask = new CleanTask(this.activity, this.activity.cleanListener, map);
		this.activity.cleanTask.execute();
	}
}
