/*
 * A ContentProvider over the APPS table in the AppDatabaseHelper database. URIs are routed by a
 * UriMatcher: the table URI addresses all rows, and a URI ending in a numeric id addresses one
 * row. delete, update and insert notify observers of the URI they changed, and query registers
 * returned cursors on their URI so those notifications reach them. bulkInsert batches inserts in
 * one transaction.
 */
package net.ixtano.uninstaller.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.text.MessageFormat;

import net.ixtano.common.util.Logger;

/**
 * ContentProvider
 * 
 */
public class AppListProvider extends ContentProvider
{

	public static final Uri CONTENT_URI;
	private static final int MULTIPLE_APPS = 1;
	private static final int SINGLE_APP = 2;
	/**
	 * Filled in the static block below, which maps "APPS" to MULTIPLE_APPS and "APPS/#" to
	 * SINGLE_APP.
	 */
	private static final UriMatcher uriMatcher;
	private SQLiteOpenHelper dbHelper;

	/**
	 * The URI is not matched; every value goes into APPS. Rows whose insert returns a non-positive
	 * id are not counted. An exception rolls back the whole batch and returns 0.
	 */
	public int bulkInsert(Uri uri, ContentValues contentvalues[])
	{
		int rowsNum = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int i = 0;
		db.beginTransaction();
		int length = contentvalues.length;
		try
		{
			for (; i < length; i++)
			{
				if (db.insert("APPS", null, contentvalues[i]) > 0L)
					++rowsNum;
			}

			db.setTransactionSuccessful();
		} catch (Exception exception)
		{
			// rolled back: nothing was inserted
			rowsNum = 0;
			exception.printStackTrace();
		} finally
		{
			db.endTransaction();
		}
		return rowsNum;
	}

	public int delete(Uri uri, String selection, String selectionArgs[])
	{
		int rows = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri))
		{
		case MULTIPLE_APPS:
			rows = db.delete("APPS", selection, selectionArgs);
			break;

		case SINGLE_APP:
			// The id is the second path segment, e.g. "7" for APPS/7.
			String id = uri.getPathSegments().get(1);
			// A selection is ANDed with the id, e.g. "trash=1" gives "_id=7 and (trash=1)".
			rows = db.delete("APPS", TextUtils.isEmpty(selection) ? MessageFormat.format("_id={0}", new Object[]
			{ id }) : MessageFormat.format("_id={0} and ({1})", new Object[]
			{ id, selection }), selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("can not delete from uri " + uri);
		}
		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return rows;
	}

	public String getType(Uri uri)
	{
		switch (uriMatcher.match(uri))
		{
		default:
			throw new IllegalArgumentException("Unknow uri");

		case MULTIPLE_APPS:
			return "vnd.android.cursor.dir/apps";

		case SINGLE_APP:
			return "vnd.android.cursor.item/apps";
		}
	}

	public Uri insert(Uri uri, ContentValues contentvalues)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri))
		{
		default:
			throw new IllegalArgumentException("Can not insert into uri " + uri);

		case MULTIPLE_APPS:
			// A row without a package name is rejected before touching the database.
			if (!contentvalues.containsKey("packname"))
			{
				throw new IllegalArgumentException("COLUMN_PACKNAME can't be null");
			}
			long rowId = 0;
			try
			{
				rowId = db.insert("APPS", null, contentvalues);
				if (rowId < 0L)
				{
					Logger.logWarn(this, "Failed to insert to" + uri + contentvalues.getAsString("app_name"));
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			// A failed insert (id -1) or an exception returns null instead of a row URI.
			if (rowId <= 0L)
			{
				return null;
			}
			Uri insertedUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(insertedUri, null);
			return insertedUri;

		}

	}

	public boolean onCreate()
	{
		// Only the helper is created here; the database itself opens on the first
		// getWritableDatabase call.
		dbHelper = new AppDatabaseHelper(getContext());
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor cursor = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		int i = uriMatcher.match(uri);
		queryBuilder.setTables("APPS");

		switch (i)
		{

		case MULTIPLE_APPS:
			break;

		case SINGLE_APP:
			// appendWhere adds raw text, so APPS/7 becomes the condition _id=7, ANDed with any
			// selection given.
			queryBuilder.appendWhere("_id=");
			queryBuilder.appendWhere(uri.getPathSegments().get(1));
			break;

		case 3:
			queryBuilder.appendWhere("packname=");
			queryBuilder.appendWhere(uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknow Uri " + uri);
		}

		cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		if (cursor == null)
			Logger.logWarn(this, "AppListProvider query failed");
		else
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	public int update(Uri uri, ContentValues contentvalue, String where, String[] selectionArgs)
	{
		int rowsNum = 0;
		int i = uriMatcher.match(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (i)
		{

		case MULTIPLE_APPS:
			rowsNum = db.update("APPS", contentvalue, where, selectionArgs);
			break;

		case SINGLE_APP:
			try
			{
				String id = uri.getPathSegments().get(1);
				// For a single row the id is bound as an argument; the where and selectionArgs
				// passed in are not used.
				rowsNum = db.update("APPS", contentvalue, "_id=?", new String[]
				{ id });
			} catch (Exception exception)
			{
				exception.printStackTrace();
			}
			break;

		default:
			throw new IllegalArgumentException("can not update the uri " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsNum;
	}

	static
	{
		CONTENT_URI = Uri.parse("content://net.ixtano.uninstaller.provider.applistprovider/APPS");
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("net.ixtano.uninstaller.provider.applistprovider", "APPS", MULTIPLE_APPS);
		uriMatcher.addURI("net.ixtano.uninstaller.provider.applistprovider", "APPS/#", SINGLE_APP);
	}
}
