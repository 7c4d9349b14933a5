/*
 * Stores excluded package names in an SQLite table named excludeList, in the database "data". open
 * must be called before the other methods, because it sets mDb; close closes the helper. Each row
 * holds _id, packageName and isChecked, which defaults to 0.
 */
package com.obrofen.taskManager.ui.application;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ExcludedListAdapter {

	public static final String KEY_ISCHECKED = "isChecked";
	public static final String KEY_PACKAGE_NAME = "packageName";
	public static final String KEY_ROWID = "_id";

	private static final String DATABASE_NAME = "data";
	private static final String DATABASE_TABLE = "excludeList";
	private static final int DATABASE_VERSION = 2;

	/**
	 * There is no unique constraint on packageName.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ DATABASE_TABLE
			+ " ("
			+ KEY_ROWID
			+ " integer primary key autoincrement, "
			+ KEY_ISCHECKED
			+ " BOOLEAN default 0,"
			+ KEY_PACKAGE_NAME + " text not null);";

	private final Context mCtx;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public ExcludedListAdapter(Context ctx) {
		this.mCtx = ctx;
	}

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
			// Any version change drops the table, losing every stored exclusion.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	public ExcludedListAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public long createNewExcludedItem(String packageName) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PACKAGE_NAME, packageName);

		// Returns the new row id, or -1 on failure; calling it again for the same package adds a
		// duplicate row.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean removeExcludedItem(String packageName) {

		if (packageName != null) {
			// Deletes every row with that name, returning true if at least one was removed.
			return mDb.delete(DATABASE_TABLE, KEY_PACKAGE_NAME + "=?",
					new String[] { packageName }) > 0;
		} else {
			return false;
		}
	}

	public boolean exists(String packageName) {
		Cursor mCursor = null;
		boolean returnValue = false;

		try {
			mCursor = mDb.query(DATABASE_TABLE,
					new String[] { KEY_PACKAGE_NAME }, KEY_PACKAGE_NAME + "=?",
					new String[] { packageName }, null, null, null);
			// A failed query is reported as false.
			returnValue = mCursor.getCount() > 0;

		} catch (Exception exp) {
			returnValue = false;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return returnValue;
	}

	public boolean removeExcludedItem(int rowId) {
		// Deletes by row id instead of by name.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public Cursor fetchList() {

		// Returns all rows with columns in the order _id, packageName, isChecked; callers read
		// them by index.
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_PACKAGE_NAME, KEY_ISCHECKED }, null, null, null, null,
				null);
	}
}
