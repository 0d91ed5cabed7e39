/*
 * Application object that holds process-wide state shared by screens and tasks: the loaded app
 * list, per-package selection flags and three named sets of cleaned entries. onCreate creates the
 * "clean_type_apps", "clean_type_cache" and "clean_type_files" sets before they are used, and
 * OperationTask adds deleted files to "clean_type_files". totalCleanSize adds up the three sets.
 */
package net.ixtano.uninstaller.logic;

import static net.ixtano.common.util.Logger.logDebug;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import net.ixtano.uninstaller.dao.AppEntry;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GlobleVar extends Application { 
	
	/**
	 * Each call starts a new named HandlerThread and returns a Handler bound to its looper.
	 */
	public static Handler createWorkerHandler(){
		HandlerThread workerThread = new HandlerThread("Handler from HiUninstaller");
    	workerThread.start();
    	
		return new Handler(workerThread.getLooper());
	}
 
	private Set getCleanSet(String key) {
		return (Set) cleanSets.get(key);
	}
	
	public final int countOf(String key) {
		Set set = getCleanSet(key);
		return (set == null) ? 0 : set.size();
	}
	
	/**
	 * For the cache set it sums lastUpdated, which PackageStatsCallback fills with the cache size,
	 * and for the other sets it sums file sizes.
	 */
	private long sumSizeOf(String key) {
		long sum = 0l;
		Set set = getCleanSet(key);
		for (AppEntry entry : (Set<AppEntry>) set) {
			if (key.equals("clean_type_cache")){
				sum += entry.lastUpdated;
			}else{
				sum += entry.getFileSize();
			}
		} 
		
		return sum;
	}
	
	/**
	 * Copies the elements, so later changes to the caller's list do not reach appList.
	 */
	public final void setAppList(List list) {
		if (appList == null){
			appList = new ArrayList(list);
		}
		appList.clear();
		appList.addAll(list);
	}
	public final void setSelected(AppEntry appEntry, boolean selected) {
		selectedMap.put(appEntry.packageName, selected);
	}
	/**
	 * Returns true when the entry was newly added, and creates the set when the key has none.
	 */
	public final boolean addToSet(String key, AppEntry appEntry) {
		boolean added = false;
		Set set = getCleanSet(key);
		
		if (set != null){
			added = set.add(appEntry);
		}else{
			set = new HashSet();
			set.add(appEntry);
			added = cleanSets.put(key, set) == null;
		}
		
		return added;
	} 
	public final boolean isSelected(AppEntry appEntry) {
		// A package that was never marked counts as not selected.
		return selectedMap.get(appEntry.packageName) != null ? (Boolean) selectedMap.get(appEntry.packageName) : false;
	}
	public final long totalCleanSize() {
		long totalCleanSize = sumSizeOf("clean_type_apps") + sumSizeOf("clean_type_cache") + sumSizeOf("clean_type_files");
		// A negative total is clamped to 0.
		totalCleanSize = totalCleanSize >= 0 ? totalCleanSize : 0;
		
		return totalCleanSize;
	}
	
	public List appList;
	public HashMap selectedMap = new HashMap();
	public Map cleanSets = new HashMap();

	/**
	 * Matches the package name case-insensitively and returns the first hit, or null when the list
	 * is empty or has no match.
	 */
	public final AppEntry findAppEntry(String pkgName) {
		if ((appList == null) || (appList.isEmpty()))
			return null;

		for (AppEntry appEntry : (List<AppEntry>) appList) {
			if (appEntry.packageName.equalsIgnoreCase(pkgName)) {
				String message = MessageFormat.format("getAppEntryOper->>pkgName:{0},appEntry.pkgName:{1},size:{3},remainSize:{2}", new Object[] { 
						pkgName,
						appEntry.packageName,
						Integer.valueOf(appList.size()),
						Long.valueOf(appEntry.fileSize)
				});
				logDebug(this, message);
				return appEntry;
			}
		}

		return null;
	}

	public void onCreate() {
		cleanSets.put("clean_type_apps", new HashSet());
		cleanSets.put("clean_type_cache", new HashSet());
		cleanSets.put("clean_type_files", new HashSet());
		super.onCreate();
	}

	public void onTerminate()
	{
		super.onTerminate();
		cleanSets = null;
	}
}
