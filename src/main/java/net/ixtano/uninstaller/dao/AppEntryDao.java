/*
 * Static helpers that keep AppEntry data cached in the APPS table. insertApps adds only package
 * and version pairs not yet stored, using queryEntry to check and the content provider's
 * bulkInsert to write. updateSuggestions stores cloud advice per package and updateAppType stores
 * an entry's category; both write through their own AppDatabaseHelper connection and close it
 * afterwards. Failures are printed and reported as 0 rows, or -1 for updateAppType.
 */
package net.ixtano.uninstaller.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.ixtano.common.util.Logger;
import net.ixtano.uninstaller.agent.UninstallAppInfo;

/**
 * app数据库访问层
 * 
 * 
 */
public final class AppEntryDao
{
	/**
	 * 插入应用到数据库表APPS
	 * 
	 * @return 插入到数据库中记录的条数
	 */
	public static int insertApps(Context context, List entries)
	{
		int effectRows;
		try
		{
			Iterator iterator = entries.iterator();
			ArrayList insertValues = new ArrayList();
			do
			{
				if (!iterator.hasNext())
					break;
				AppEntry appEntry = (AppEntry) iterator.next();
				// Each entry is checked against the database before anything is inserted, so rows
				// already stored are skipped. Two equal entries in the same list both pass this
				// check.
				AppEntry entry = queryEntry(context, appEntry.packageName, appEntry.getVersionCode());
				if (entry == null)
				{
					ContentValues values = new ContentValues();
					values.put("packname", appEntry.packageName);
					values.put("ver_code", Integer.valueOf(appEntry.getVersionCode()));
					values.put("ver_name", appEntry.getVersionName());
					// The date and apkFileName columns are written empty and trash as 0 for every
					// cached app.
					values.put("date", "");
					values.put("app_name", appEntry.getAppName());
					values.put("suggestion", Integer.valueOf(appEntry.suggestion));
					values.put("size", Long.valueOf(appEntry.getFileSize()));
					values.put("app_type", Integer.valueOf(appEntry.category.ordinal()));
					values.put("trash", Integer.valueOf(0));
					values.put("apkFileName", "");
					// The cursor constructor reads this column back, treating the integer 1 as
					// true.
					values.put("hasVerify", Boolean.valueOf(appEntry.hasVerify));
					insertValues.add(values);
				}
			} while (true);
			// An empty list passes an empty array, which the provider inserts as 0 rows; any
			// exception also yields 0.
			effectRows = context.getContentResolver().bulkInsert(AppListProvider.CONTENT_URI,
					(ContentValues[]) insertValues.toArray(new ContentValues[0]));
		} catch (Exception exception)
		{

			effectRows = 0;
			exception.printStackTrace();
		}
		return effectRows;
	}

	/**
	 * contentvalues[i] is applied with whereClauses[i], so both arrays must be the same length.
	 * The count is the number of statements that changed at least one row, not the total rows
	 * touched. Any exception rolls the whole batch back and returns 0.
	 */
	private static int updateRows(Context context, ContentValues contentvalues[], String whereClauses[])
	{
		int effectRows = 0;
		SQLiteDatabase sqLiteDatabase = (new AppDatabaseHelper(context)).getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		int length = contentvalues.length;
		try
		{
			for (int i = 0; i < length; i++)
			{
				if (sqLiteDatabase.update("APPS", contentvalues[i], whereClauses[i], null) > 0L)
					++effectRows;
			}

			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception exception)
		{
			// rolled back: nothing was updated
			effectRows = 0;
			exception.printStackTrace();
		} finally
		{
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
		return effectRows;
	}

	/**
	 * 更新云建议的缓存到数据库
	 * 
	 * @param unknownList
	 *            云建议返回不认识的应用包名列表
	 * @return 影响记录条数
	 */
	public static int updateSuggestions(Context context, UninstallAppInfo infos[], List unknownList)
	{
		int effectRows = 0;
		if (infos != null)
		{
			try
			{
				// Rows are laid out with unknown packages first, then infos. For 2 unknown names
				// and 3 infos there are 5 rows, and infos[0] lands at index 2.
				int infosArraySize = infos.length;
				int unknownListSize = unknownList.size();
				int rowsNum = infosArraySize + unknownListSize;
				ContentValues contentValuesArray[] = new ContentValues[rowsNum];
				String whereClauses[] = new String[rowsNum];
				for (int i = 0; i < unknownListSize; i++)
				{
					ContentValues cv = new ContentValues();
					cv.put("numOfSafeUser", Integer.valueOf(0));
					// Packages the cloud did not recognise are stored with suggestion 3 and zero
					// scale and safe-user count.
					cv.put("suggestion", Integer.valueOf(3));
					cv.put("uninScale", Integer.valueOf(0));
					contentValuesArray[i] = cv;
					// sqlEscapeString quotes the package name so it can sit inside the where
					// clause as a string literal.
					whereClauses[i] = "packname=" + DatabaseUtils.sqlEscapeString(String.valueOf((String) unknownList.get(i)));
				}

				for (int i = unknownListSize; i < rowsNum; i++)
				{
					ContentValues cv2 = new ContentValues();
					UninstallAppInfo info = infos[i - unknownListSize];
					cv2.put("numOfSafeUser", Integer.valueOf(info.safeUserCount));
					cv2.put("suggestion", Integer.valueOf(info.suggestion));
					cv2.put("uninScale", Integer.valueOf(info.uninScale));
					contentValuesArray[i] = cv2;
					whereClauses[i] = "packname=" + DatabaseUtils.sqlEscapeString(String.valueOf(info.pkgName));
				}

				// A null unknownList throws before this point and is caught, leaving the result at
				// 0.
				effectRows = updateRows(context, contentValuesArray, whereClauses);
				Logger.logDebug(context, "云建议影响条数：" + effectRows);
				return effectRows;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return effectRows;
	}

	/**
	 * 更新app的分类
	 */
	public static long updateAppType(Context context, AppEntry entry)
	{
		// Matches on both package name and version code, so other cached versions of the same
		// package keep their type. Returns the rows changed, or -1 on exception; the database is
		// closed either way.
		long updateRows;
		SQLiteDatabase database = (new AppDatabaseHelper(context)).getWritableDatabase();
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("app_type", Integer.valueOf(entry.category.ordinal()));
			updateRows = database
					.update("APPS", contentValues,
							"packname=" + DatabaseUtils.sqlEscapeString(String.valueOf(entry.packageName))
									+ " AND ver_code=" + entry.getVersionCode(), null);
			Logger.logDebug(context, "updateAppEntry rows" + updateRows);
		} catch (Exception exception)
		{
			updateRows = -1L;
			exception.printStackTrace();
		} finally
		{
			database.close();
		}
		return updateRows;

	}

	/**
	 * 根据包名和版本号从数据库中查询出一条记录
	 */
	private static AppEntry queryEntry(Context context, String packageName, int versionCode)
	{
		// An empty or null package name returns null without querying. If several rows match, the
		// last one read is returned, and the cursor is always closed.
		AppEntry appEntry = null;
		if (!TextUtils.isEmpty(packageName))
		{
			Cursor cursor = context.getContentResolver().query(AppListProvider.CONTENT_URI, null,
					"packname=? and ver_code=?", new String[]
					{ packageName, String.valueOf(versionCode) }, null);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					appEntry = new AppEntry(context, cursor);
				}
				cursor.close();
			}
		}

		return appEntry;
	}
}
