/*
 * Models one app or file entry for the uninstaller, built from one of three sources: an installed
 * package, a local file with resources loaded from it, or a row of the cached apps table. The
 * first two read their name, icon, size and version live from PackageInfo and the File. The cursor
 * form carries only the cached columns, so the getters fall back to cached fields when packageInfo
 * or apkFile is null. resolveLabel must run before getAppName or toString give anything but a
 * cached name or null.
 */
package net.ixtano.uninstaller.dao;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.FileUtils;
import net.ixtano.uninstaller.logic.ScanItemType;
import net.ixtano.uninstaller.ui.AppCategory;

public final class AppEntry
{
	public Resources resources;

	public File apkFile;

	public PackageInfo packageInfo;
	public String packageName;
	/**
	 * Set only by the cursor constructor; getVersionCode returns it when there is no packageInfo.
	 */
	public int cachedVersionCode;
	private String appName;

	public boolean removable;
	public boolean pendingRemoval;
	public AppCategory category;

	/**
	 * Cloud advice fields filled from the cursor columns suggestion, uninScale, hasVerify and
	 * numOfSafeUser; the comparator sorts on them.
	 */
	public int suggestion;
	public int appType;

	public boolean hasVerify;
	public int uninScale;
	public int safeUserCount;

	/**
	 * Last known size, used whenever apkFile is null or no longer exists.
	 */
	public long fileSize;
	public long lastUpdated;

	public boolean checked;
	private Drawable icon;
	/**
	 * True only after a label was loaded through the PackageManager, so resolveLabel skips that
	 * lookup on later calls.
	 */
	private boolean labelResolved;
	/**
	 * Scan category name computed lazily by getFileType and cached after the first non-empty
	 * result.
	 */
	private String fileType;
	private final Context context;

	/**
	 * 根据包信息构造
	 */
	public AppEntry(Context context, PackageInfo pkgInfo)
	{
		this.context = context;
		packageInfo = pkgInfo;
		resources = null;
		apkFile = new File(pkgInfo.applicationInfo.sourceDir);
		packageName = pkgInfo.packageName;
		// The FLAG_SYSTEM bit marks apps preinstalled in the system image; all others count as
		// USER.
		if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
			category = AppCategory.SYSTEM;
		else
			category = AppCategory.USER;
		// Keeping the ordinal here matches the app_type column, which the DAO writes from
		// category.ordinal().
		appType = category.ordinal();
		// fileSize is still 0 here, so this becomes the file length if the APK exists and 0
		// otherwise.
		fileSize = getFileSize();
	}

	/**
	 * 从本地构造
	 */
	public AppEntry(Context context, Resources res, PackageInfo pkgInfo, File file)
	{
		this.context = context;
		resources = res;
		apkFile = file;
		if (pkgInfo != null)
		{
			packageInfo = pkgInfo;
			packageName = pkgInfo.applicationInfo.packageName;
		}
		// Local files are always TRASH; packageName stays null when no package info could be
		// parsed.
		category = AppCategory.TRASH;
		fileSize = getFileSize();
	}

	/**
	 * 根据数据库游标构造
	 */
	public AppEntry(Context context, Cursor cursor)
	{
		this.context = context;
		packageInfo = null;
		apkFile = null;
		resources = null;
		if (cursor != null)
		{
			// The cursor must already sit on a row; getColumnIndexOrThrow throws
			// IllegalArgumentException if any of these columns is missing from the projection.
			cachedVersionCode = cursor.getInt(cursor.getColumnIndexOrThrow("ver_code"));
			appType = cursor.getInt(cursor.getColumnIndexOrThrow("app_type"));
			packageName = cursor.getString(cursor.getColumnIndexOrThrow("packname"));
			appName = cursor.getString(cursor.getColumnIndexOrThrow("app_name"));
			uninScale = cursor.getInt(cursor.getColumnIndexOrThrow("uninScale"));
			suggestion = cursor.getInt(cursor.getColumnIndexOrThrow("suggestion"));
			hasVerify = cursor.getInt(cursor.getColumnIndexOrThrow("hasVerify")) == 1;
			safeUserCount = cursor.getInt(cursor.getColumnIndexOrThrow("numOfSafeUser"));
		}
	}

	public final String getAppName()
	{
		return appName;
	}

	public final void resolveLabel(Context ctx)
	{
		String label = "";
		// Without package info there is no label to load, so the name becomes the localized error
		// string.
		if (packageInfo == null)
			appName = ctx.getString(R.string.wrong_pkgname);
		else if (appName == null || !labelResolved)
			if (packageInfo != null)
				if (resources != null)
				{
					try
					{
						// With no label resource the file name minus its extension is used, e.g.
						// "demo.apk" becomes "demo".
						if (packageInfo.applicationInfo.labelRes != 0)
							appName = resources.getText(packageInfo.applicationInfo.labelRes).toString();
						else
							appName = apkFile.getName().substring(0, apkFile.getName().lastIndexOf("."));
						return;
					} catch (Resources.NotFoundException notfoundexception)
					{
						appName = packageInfo.packageName;
						return;
					}
				}
				else if (!apkFile.exists())
				{
					// A missing file leaves labelResolved false, so a later call retries once the
					// APK is back.
					labelResolved = false;
					appName = packageInfo.packageName;
				}
				else
				{
					labelResolved = true;
					// loadLabel falls back inside the PackageManager; the null check adds the
					// package name as a last resort.
					CharSequence charSequence = packageInfo.applicationInfo.loadLabel(ctx.getPackageManager());
					if (charSequence != null)
						label = charSequence.toString();
					else
						label = packageInfo.packageName;
					appName = label;
				}
	}

	public final Drawable getIcon()
	{

		int defaultIcon = android.R.drawable.sym_def_app_icon;
		// The platform default icon is loaded on every call and returned whenever no app icon can
		// be obtained.
		Drawable defaultDrawable = context.getResources().getDrawable(
				android.R.drawable.sym_def_app_icon);
		if (packageInfo != null)
			if (resources != null)
			{
				try
				{
					// An icon id of 0 means the app declares no icon, so the default id is looked
					// up instead; a NotFoundException also falls back to the default drawable.
					int iconId = packageInfo.applicationInfo.icon != 0 ? packageInfo.applicationInfo.icon
							: defaultIcon;
					icon = resources.getDrawable(iconId);
					icon = icon != null ? icon : defaultDrawable;
				} catch (Resources.NotFoundException notfoundexception)
				{
					icon = defaultDrawable;
				}
				return icon;
			}
			else if (apkFile != null && apkFile.exists())
			{

				// Installed-package path: the PackageManager loads the icon from the APK at
				// sourceDir.
				Drawable iconTemp = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
				icon = iconTemp != null ? iconTemp : defaultDrawable;
				return icon;
			}
		return defaultDrawable;
	}

	public final boolean isInstalled(Context ctx)
	{
		// Entries without package info, such as cursor rows, always report false.
		if (packageInfo != null)
			return AppHelper.isAppDisabled(ctx, packageInfo.packageName);
		else
			return false;
	}

	/**
	 * 应用版本名（非代码）
	 */
	public final String getVersionName()
	{
		String name = "";
		if (packageInfo != null)
			name = packageInfo.versionName;
		// A null or empty versionName, or no package info, yields "".
		return TextUtils.isEmpty(name) ? "" : name;
	}

	public final int getVersionCode()
	{
		return packageInfo != null ? packageInfo.versionCode : cachedVersionCode;
	}

	public final long getLastModified()
	{
		// Returns 0 when there is no file, so such entries sort as the oldest by date.
		return apkFile == null || !apkFile.exists() ? 0 : apkFile.lastModified();
	}

	public final long getFileSize()
	{
		// The live file length is preferred; the cached value covers deleted or absent files.
		long result = fileSize;
		if (apkFile != null)
			if (apkFile.exists())
			{
				result = apkFile.length();
				return result;
			}
			else
			{
				result = fileSize;
				return result;
			}
		else
		{
			result = fileSize;
			return result;
		}
	}

	public final String getFileType()
	{
		// Checks run in order and later matches overwrite earlier ones, e.g.
		// "/sdcard/LOST.DIR/a.log" first gets EXT_LOG and ends as PATH_LOST_DIR. An empty
		// directory wins over everything. When nothing matches, fileType stays null and the next
		// call repeats the work. apkFile must be non-null.
		if (TextUtils.isEmpty(fileType))
		{
			String type = "";
			String path = apkFile.getPath();
			String fileName = apkFile.getName();
			int lastDot = fileName.lastIndexOf(".");
			if (lastDot != -1)
				type = fileName.substring(lastDot, fileName.length());
			if (type.contains(".log"))
				fileType = ScanItemType.EXT_LOG.name();
			if (type.contains(".tmp"))
				fileType = ScanItemType.EXT_TMP.name();
			if (path.contains(".thumbnails"))
				fileType = ScanItemType.FOLDER_THUMBNAILS.name();
			if (path.contains("/data/tombstones"))
				fileType = ScanItemType.PATH_DATA_TOMBSTONES.name();
			if (path.contains("/LOST.DIR"))
				fileType = ScanItemType.PATH_LOST_DIR.name();
			if (path.contains("/data/log"))
				fileType = ScanItemType.PATH_DATA_LOG.name();
			if (apkFile.isDirectory() && FileUtils.isEmptyDir(apkFile))
				fileType = ScanItemType.KEY_EMPTY_FOLDER.name();
		}
		return fileType;
	}

	public final String toString()
	{
		return appName;
	}

}
