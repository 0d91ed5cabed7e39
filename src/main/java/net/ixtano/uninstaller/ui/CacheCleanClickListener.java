/*
 * Starts a cache clean when a dialog button is clicked. The detail screen's cache summary is
 * wrapped as the only group, under ScanMode.CACHE, and handed to a new CleanTask together with the
 * screen's progress listener.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import java.util.HashMap;

import net.ixtano.uninstaller.dao.ItemGroup;
import net.ixtano.uninstaller.logic.CleanTask;
import net.ixtano.uninstaller.logic.ScanMode;

final class CacheCleanClickListener implements DialogInterface.OnClickListener {

	final ActivityCacheDetail detail;

	CacheCleanClickListener(ActivityCacheDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		HashMap<ScanMode, ItemGroup> cleanItem = new HashMap<ScanMode, ItemGroup>();
		cleanItem.put(ScanMode.CACHE, detail.cacheSummary);

		CleanTask cleanTask = new CleanTask(detail, detail.progressListener, cleanItem);
		cleanTask.execute();
	}
}
