package com.obrofen.taskManager.ui.application.preferences.runningapps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wraps the excludeServiceList SQLite table of package names and labels. Call open() before any
 * other method and close() when done, since only open() sets the database field.
 */
public class ExcludeRunningAppsAdapterForAutoEndService {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_PACKAGE_NAME = "packageName";
	public static final String KEY_LABEL = "app_label";
	public static final String KEY_ISCHECKED = "isChecked";

	private static final String DATABASE_TABLE = "excludeServiceList";

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static final int DATABASE_VERSION = 1;

	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Any schema version change drops the table and recreates it empty, so stored entries
			// are not carried over.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);

			onCreate(db);
		}
	}

	public ExcludeRunningAppsAdapterForAutoEndService(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the database.
	 * 
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public ExcludeRunningAppsAdapterForAutoEndService open() throws SQLException {
		// A new helper is made on each open, so every open must be paired with close() to release
		// it.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Create a new item using the package and application label. If the
	 * item is successfully created return the new rowId for that item,
	 * otherwise return a -1 to indicate failure.
	 * @param packageName
	 * @param appLabel
	 * @return rowId or -1 if failed
	 */
	public long createNewItem(String packageName, String appLabel) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PACKAGE_NAME, packageName);
		initialValues.put(KEY_LABEL, appLabel);
		// Rows added here are always marked checked, unlike the column default of 0.
		initialValues.put(KEY_ISCHECKED, 1);

		// Label and package name are not-null columns, so a null for either makes the insert fail
		// and return -1.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Delete the item with the given package name
	 * 
	 * @param packageName
	 * @return true if deleted, false otherwise
	 */
	public boolean removeItem(String packageName) {

		// Package names are not unique in the table, so every row with this name is deleted. A
		// null argument is bound as the text "null".
		return mDb.delete(DATABASE_TABLE, KEY_PACKAGE_NAME + "=?", new String[] { String.valueOf(packageName) }) > 0;
	}

	public boolean exists(String packageName) {
		Cursor cursor = null;
		boolean toReturn = false;
		try {
			cursor = mDb.query(DATABASE_TABLE,
									new String[] { KEY_PACKAGE_NAME },
									KEY_PACKAGE_NAME + "=?", 
									new String[] { String.valueOf(packageName) }, 
									null, 
									null, 
									null);
			// Any query failure is swallowed and reported as false.
			toReturn = cursor.getCount() > 0;
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return toReturn;
	}

	/**
	 * Delete the item with the given rowId
	 * 
	 * @param rowId
	 *            id of item to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean removeItem(int rowId) {

		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Return a Cursor over the list of all items in the database
	 * 
	 * @return Cursor over all items
	 */
	public Cursor fetchList() {

		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_LABEL, KEY_PACKAGE_NAME, KEY_ISCHECKED }, 
				null, null, null, null, null);

	}

	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE + " (" + KEY_ROWID
			+ " integer primary key autoincrement, " + KEY_ISCHECKED + " BOOLEAN default 0, "
			+ KEY_LABEL + " text not null, " + KEY_PACKAGE_NAME + " text not null);";

	private static final String DATABASE_NAME = "excludeServiceList";
	
}
