/*
 * Finds cleanable items in the background in one of two modes. CACHE asks for the package size of
 * each installed app except this one, and PackageStatsCallback collects entries with a cache. FILE
 * walks the SD card, the external card when it is not nested under it, and the data log and
 * tombstones directories, matching files by extension and paths by folder-name substrings. Each
 * match becomes an AppEntry that is added to a shared ItemGroup and reported to the callback at
 * once. onPostExecute passes the final group to onGroupDone. The running flag is checked between
 * items, so stop ends the walk early.
 */
package net.ixtano.uninstaller.logic;

import static net.ixtano.common.util.Logger.logDebug;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;

import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.FileUtils;
import net.ixtano.uninstaller.agent.StorageLocation;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.ItemGroup;
import net.ixtano.uninstaller.ui.AppCategory;
import net.ixtano.uninstaller.ui.AppGroup;

public final class CleanScanTask extends AsyncTask {
	private ScanMode mode;
	private boolean deepScan;
	/**
	 * Volatile because stop is called from a thread other than the worker that reads the flag.
	 */
	private volatile boolean running;
	private String currentDir;
	private HashSet folderNames;
	private HashSet extensions;
	/**
	 * Created on the first scanDirectory call and reused by every later call, so all scanned roots
	 * add to one group.
	 */
	private ItemGroup scanResult;

	Activity activity;
	ScanCallback callback;

	public CleanScanTask(Activity activity, ScanMode mode,
			ScanCallback callback) {
		this.activity = activity;
		this.callback = callback;
		this.mode = mode;

		// Both sets exist only in FILE mode and stay null in CACHE mode, and setFilters and
		// setExtensions clear them, so those setters expect FILE mode.
		if (this.mode == ScanMode.FILE) {
		  	if (extensions == null) { 
				extensions = new HashSet();
				extensions.add(".log");
				extensions.add(".tmp");
			}
	
			if (folderNames == null) {
				folderNames = new HashSet();
				folderNames.add(".thumbnails");
				// Entries are matched as substrings of the full path, while "key_empty_folder" is
				// a marker that turns on reporting of empty directories.
				folderNames.add("/data/tombstones");
				folderNames.add("/LOST.DIR");
				folderNames.add("key_empty_folder");
				folderNames.add("/data/log");
			}
		}

	}

	/**
	 * Depth-first recursive walk that returns the shared scanResult even when the directory is
	 * null, missing, unreadable or empty.
	 */
	private ItemGroup scanDirectory(HashSet exts, HashSet foldernames, File directory)
	{		 
		if ((scanResult == null)) {
			scanResult = new ItemGroup(ScanMode.FILE);
		}
		if ((directory == null) || (!directory.exists())) {
			return scanResult; 
		}
		boolean isSystemItem = false;

		File[] files = directory.listFiles();
		if ((files == null) || (files.length <= 0)) {
			return scanResult;
		}

		for (File file : files) {
			// currentDir starts null, so the first entry always reports its parent, after which
			// onMessage fires once per directory change rather than once per file.
			if (!file.getParent().equals(currentDir)) {
				currentDir = file.getParent();
				callback.onMessage(currentDir);
			}
			if ((file.isDirectory()) && (file.getPath().contains("/IxtaNo_Net"))) {
				continue;
			}
			String filePath = file.getPath();
			// Computed for each entry and later stored as the entry's removable flag.
			isSystemItem = (filePath.contains("/data/log")) || (filePath.contains("/data/tombstones"));
			// Once stop clears the flag this frame breaks, and every recursive frame above it
			// breaks at its next entry.
			if (running) {
				if (file.isFile()) {
					if (exts.size() > 0) {
						String ext = "";
						// The extension keeps its dot and is lowercased, so "Crash.LOG" gives
						// ".log" and matches the default set, while a name without a dot gives an
						// empty string.
						int index = file.getName().lastIndexOf(".");
						if (index != -1) {
							ext = file.getName().substring(index, file.getName().length());
						}
						if (exts.contains(ext.toLowerCase())) {
							logDebug(this, MessageFormat.format("scanItemFound folder file-->{0},folder:{1}", new Object[] { filePath }));
							addItem(file, isSystemItem);
							// Skips the folder-name check, so a file matched by extension is added
							// only once.
							continue;
						}
					}
					// A file is added once for each folder name its path contains.
					for (String folderName : (HashSet<String>)foldernames) {
						if (filePath.contains(folderName)) {
							// java.io.File.listFiles returns null for a plain file, so the else
							// branch adds the file itself.
							File[] dirs = file.listFiles();
							if (dirs != null) {
								for (File subFile : dirs) {
									if (subFile.isFile()) {
										addItem(file, isSystemItem);
									}
								}
							} else {
								addItem(file, isSystemItem);
							}
						}
					}
				} else {
					// Empty directories under .android_secure or LOST.DIR are never reported as
					// empty folders.
					boolean isEmptySysDir = (!filePath.contains(".android_secure"))
							&& (!filePath.contains("LOST.DIR"));
					if ((FileUtils.isEmptyDir(file))
							&& (foldernames.contains("key_empty_folder"))
							&& (isEmptySysDir)) {
						addItem(file, isSystemItem);
					}
					// hidden folders are skipped during a deep scan, but for the thumbnail folders the filter asks for
					if (((filePath.indexOf("/.") == -1) && (deepScan))
							|| (!deepScan) || (foldernames.contains(".thumbnails") && file.getName().equals(".thumbnails"))) {
						// Example with deepScan on: "/sdcard/.cache" is skipped, and
						// "/sdcard/.thumbnails" is entered only when ".thumbnails" is in the
						// filter. Without deepScan every directory is entered.
						scanDirectory(exts, foldernames, file);
					}
				}
			} else {
				break;
			}
		}
		

		return scanResult;
	}

	/**
	 * Builds the entry with loadBackupInfo and drops .apk files whose package info could not be
	 * read. Every other entry gets its label, the MORETOOLS category and the removable flag, and
	 * is then reported straight away.
	 */
	private void addItem(File file, boolean isSystemItem)
	{
		AppEntry appEntry = UninstallUtils.loadBackupInfo(activity, file);

		if ((file.getName().toLowerCase().endsWith(".apk"))
				&& (appEntry.packageInfo == null)) {
			return;
		}

		appEntry.resolveLabel(activity);
		appEntry.category = AppCategory.MORETOOLS;
		appEntry.removable = isSystemItem;

		scanResult.add(appEntry);
		callback.onItemDone(scanResult, appEntry);
	}

	/**
	 * Rebuilds both sets from scratch, adding the entry for each group whose path equals a
	 * ScanItemType name, so an empty list leaves both sets empty.
	 */
	public final void setFilters(List groups) {
		extensions.clear();
		folderNames.clear();

		for (AppGroup group : (List<AppGroup>) groups) {
			if (group.path == ScanItemType.EXT_LOG.name()) {
				extensions.add(".log");
			}
			if (group.path == ScanItemType.EXT_TMP.name()) {
				extensions.add(".tmp");
			}
			if (group.path == ScanItemType.FOLDER_THUMBNAILS.name()) {
				folderNames.add(".thumbnails");
			}
			if (group.path == ScanItemType.PATH_DATA_TOMBSTONES.name()) {
				folderNames.add("/data/tombstones");
			}
			if (group.path == ScanItemType.PATH_LOST_DIR.name()) {
				folderNames.add("/LOST.DIR");
			}
			if (group.path == ScanItemType.KEY_EMPTY_FOLDER.name()) {
				folderNames.add("key_empty_folder");
			}
			if (group.path == ScanItemType.PATH_DATA_LOG.name())
				folderNames.add("/data/log");
		}
	}

	/**
	 * Replaces the extensions only for a non-empty array, but always clears folderNames, which
	 * turns off folder and empty-directory matching.
	 */
	public final void setExtensions(String[] exts) {
		if ((exts != null) && (exts.length > 0)) {
			extensions.clear();
			for (String ext : exts)
				extensions.add(ext);
		}

		folderNames.clear();
	}

	public final boolean isRunning()
	{
		return running;
	}

	public final void enableDeepScan()
	{
		deepScan = true;
	}

	public final void stop()
	{
		running = false;
	}

	/**
	 * Returns the ItemGroup for the chosen mode, which onPostExecute receives.
	 */
	protected final Object doInBackground(Object[] parameters)
	{
		ItemGroup group = null;
		running = true;

		callback.onBegin();

		if (mode == ScanMode.CACHE) {
			Context context = activity;
			ItemGroup result = new ItemGroup(ScanMode.CACHE);
			List packages = context.getPackageManager().getInstalledPackages(0);
			for (PackageInfo pkg : (List<PackageInfo>) packages) {
				// Skips this app's own package.
				if (context.getPackageName().equals(pkg.applicationInfo.packageName)) {
					continue;
				}
				if (!running) {
					break;
				}
				// PackageStatsCallback adds entries into the same result group that is returned
				// below.
				AppHelper.getPackageSize(context, pkg.packageName, new PackageStatsCallback(this, context, pkg, result));
			}
			
			group = result;
		}
		
		if (mode == ScanMode.FILE) {
			// FILE mode always forces a deep scan, whatever enableDeepScan was called with.
			deepScan = true;

			File sdRoot = FileUtils.getStorageInfo(StorageLocation.SDCARD).root;
			File extRoot = FileUtils.getStorageInfo(StorageLocation.EXT_SDCARD).root;
			group = scanDirectory(extensions, folderNames, sdRoot);
			// Avoids scanning nested storage twice. With sdRoot "/mnt/sdcard", an extRoot of
			// "/mnt/sdcard/ext" is skipped. A null extRoot passes this test, and scanDirectory
			// returns early for it.
			if (extRoot == null || !extRoot.getPath().startsWith(sdRoot.getPath() + "/"))
				group = scanDirectory(extensions, folderNames, extRoot);
			// Each call returns the same scanResult, so group ends up as the accumulated result of
			// all four roots.
			group = scanDirectory(extensions, folderNames, new File(Environment.getDataDirectory(), "log"));
			group = scanDirectory(extensions, folderNames, new File(Environment.getDataDirectory(), "tombstones"));

		}

		return group;
	}
	
	protected final void onCancelled()
	{
		logDebug(this, "task onCancelled");
		super.onCancelled();
	}

	protected final void onPostExecute(Object result)
	{
		ItemGroup group = (ItemGroup) result;
		// Clears the flag so that isRunning reports false once results are delivered.
		running = false;
		callback.onGroupDone(group);
	}
}
