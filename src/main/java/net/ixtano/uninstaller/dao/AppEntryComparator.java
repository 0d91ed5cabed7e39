/*
 * Orders AppEntry objects by one field chosen at construction, in the direction set by sortOrder.
 * It reads each entry through its getters or public fields, so cached cursor entries and live
 * package entries compare alike. Fields it does not know make every pair equal.
 */
package net.ixtano.uninstaller.dao;

import android.content.Context;

import java.util.Comparator;

import net.ixtano.uninstaller.ui.SortField;
import net.ixtano.uninstaller.ui.SortOrder;

public final class AppEntryComparator implements Comparator
{

	private SortOrder sortOrder;
	private SortField sortField;
	private Context context;

	public AppEntryComparator(Context context, SortOrder sortOrder, SortField sortField)
	{
		this.sortOrder = sortOrder;
		this.sortField = sortField;
		this.context = context;
	}

	public final int compare(Object obj1, Object obj2)
	{
		// Any order other than ASC counts as descending.
		boolean isAsc = false;
		int result = 0;

		AppEntry first = (AppEntry) obj1;
		AppEntry second = (AppEntry) obj2;
		if (sortOrder == SortOrder.ASC)
			isAsc = true;
		if (sortField == SortField.DATE)
		{
			// Without ASC the older file comes first: lastModified 100 against 200 gives -1. With
			// ASC the sign flips and the newer file leads. Equal times give 0 in both cases.
			result = first.getLastModified() - second.getLastModified() > 0L ? 1 : -1;
			int ascResult = second.getLastModified() - first.getLastModified() > 0L ? 1 : -1;
			if (isAsc)
				result = ascResult;
			if (first.getLastModified() == second.getLastModified())
				result = 0;
		}
		else if (sortField == SortField.TITLE)
		{
			// Equal names fall back to version code, always ascending whatever the direction.
			result = isAsc ? first.getAppName().compareTo(second.getAppName()) : second.getAppName()
					.compareTo(first.getAppName());
			if (result == 0)
				result = first.getVersionCode() - second.getVersionCode();
		}
		else if (sortField == SortField.SIZE)
			result = Long.signum(isAsc ? first.getFileSize() - second.getFileSize() : second.getFileSize()
					- first.getFileSize());
		else if (sortField == SortField.APPSTATE)
		{
			// Each entry maps to 1 when isInstalled returns false. With ASC, result = second -
			// first, so entries with value 1 come before those with 0.
			int firstUninstalled = first.isInstalled(context) ? 0 : 1;
			boolean secondUninstalled = !second.isInstalled(context);
			result = isAsc ? (secondUninstalled ? 1 : 0) - firstUninstalled : firstUninstalled - (secondUninstalled ? 1 : 0);
		}
		else if (sortField == SortField.SUGGEST)
		{
			// Unlike UNI_SCALE and SAFE_NUM, ASC here puts the higher suggestion value first.
			result = isAsc ? second.suggestion - first.suggestion : first.suggestion - second.suggestion;
		}
		else if (sortField == SortField.UNI_SCALE)
		{
			result = isAsc ? first.uninScale - second.uninScale : second.uninScale - first.uninScale;
		}
		else if (sortField == SortField.SAFE_NUM)
		{
			result = isAsc ? first.safeUserCount - second.safeUserCount : second.safeUserCount - first.safeUserCount;
		}
		else if (sortField == SortField.PATH)
		{
			// Needs a non-null apkFile on both entries, so it suits only file-backed entries.
			result = isAsc ? first.apkFile.getPath().compareTo(second.apkFile.getPath()) : second.apkFile.getPath()
					.compareTo(first.apkFile.getPath());

		}
		else if (sortField == SortField.PACKVERCODE)
		{
			// Package name first, then version code, both in the chosen direction.
			result = isAsc ? first.packageName.compareTo(second.packageName) : second.packageName
					.compareTo(first.packageName);
			if (result == 0)
			{
				result = isAsc ? first.getVersionCode() - second.getVersionCode() : second.getVersionCode()
						- first.getVersionCode();
			}

		}

		else if (sortField == SortField.APPTYPE)
		{
			// As with SUGGEST, ASC puts the higher appType ordinal first.
			result = isAsc ? second.appType - first.appType : first.appType - second.appType;
		}

		// Any field not matched above leaves 0, so all entries compare as equal.
		return result;

	}
}
