/*
 * Receives the package size for one package during CleanScanTask's cache scan. When the cache size
 * is positive, it builds an AppEntry with that size stored in lastUpdated, adds it to the shared
 * group and reports it through the task's callback. Packages with no cache are dropped.
 */
package net.ixtano.uninstaller.logic;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;

import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.ItemGroup;

final class PackageStatsCallback extends IPackageStatsObserver.Stub {
	final CleanScanTask scanTask;
	private final Context context;
	private final PackageInfo packageInfo;
	private final ItemGroup result;

	PackageStatsCallback(CleanScanTask scanTask, Context context, PackageInfo packageInfo, ItemGroup result) {
		this.scanTask = scanTask;
		this.context = context;
		this.packageInfo = packageInfo;
		this.result = result;
	}

	public final void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
		// Only cacheSize decides; the succeeded flag is not read.
		if (pStats.cacheSize > 0) {
			AppEntry appEntry = new AppEntry(context, packageInfo);
			appEntry.lastUpdated = pStats.cacheSize;
			appEntry.resolveLabel(scanTask.activity);
			result.add(appEntry);
			scanTask.callback.onItemDone(result, appEntry);
		}
	}
}
