/*
 * Opens the app's SQLite database at schema version 1 and creates the APPS table, with one row per
 * package holding its version, size, date, names, suggestion, type, trash flag and APK file name,
 * plus an optional icon blob and optional user counts.
 */
package net.ixtano.uninstaller.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.ixtano.common.util.Logger;

public final class AppDatabaseHelper extends SQLiteOpenHelper {

	public AppDatabaseHelper(Context context) {
		super(context, "hiuninstaller.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Any error during creation is only logged, so a failed CREATE leaves the database without
		// the table and the caller gets no exception.
		try {
			Logger.logDebug(this, "SQLiteDatabase onCreate");
			db.execSQL("CREATE TABLE IF NOT EXISTS APPS ("
					+ "_id INTEGER PRIMARY KEY autoincrement,"
					+ "packname TEXT NOT NULL," + "ver_code INTEGER NOT NULL,"
					+ "size TEXT NOT NULL," + "date TEXT NOT NULL,"
					+ "ver_name TEXT NOT NULL," + "app_name TEXT NOT NULL,"
					+ "suggestion INTEGER NOT NULL,"
					+ "app_type INTEGER NOT NULL," + "trash INTEGER NOT NULL,"
					+ "apkFileName text NOT NULL," + "icon BLOB NULL,"
					+ "numOfSafeUser INTEGER NULL," + "uninScale INTEGER NULL,"
					+ "hasVerify INTEGER NULL" + ")");
		} catch (Exception e) {
			Logger.logDebug(this, e.toString());
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.logDebug(this, "SQLiteDatabase onUpgrade");
		// Upgrading only reruns onCreate, and IF NOT EXISTS leaves an existing APPS table and its
		// columns as they are.
		onCreate(db);
	}

}
