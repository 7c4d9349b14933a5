package com.obrofen.taskManager.ui.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the service component names excluded from ending. open() must be called before
 * any other method, otherwise mDb is null.
 */
public class ExcludeServicesListAdapter {

	public static final String KEY_COMPONENT_NAME = "componentName";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_ISCHECKED = "isChecked";

	private static final String DATABASE_NAME = "serviceData";
	private static final String DATABASE_TABLE = "servicesExcludeList";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * componentName has no unique constraint, so the same name can be stored more than once.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ DATABASE_TABLE + " (_id integer primary key autoincrement, "
			+ "isChecked BOOLEAN default 0," + "componentName text not null"
			+ ");";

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

			// An upgrade drops the table, so every stored exclusion is lost.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	public ExcludeServicesListAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public ExcludeServicesListAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Create a new excluded item entry using the parameters provided. If the
	 * entry is successfully created return the new rowId for that item, if an
	 * error occurs return -1 to indicate failure.
	 */
	public long createNewExcludedItem(String componentName) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_COMPONENT_NAME, componentName);
		// Only componentName is set; isChecked takes its default of 0.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Delete the excluded item with the given name
	 * 
	 * @param componentName
	 *            component name of the item to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean removeExcludedItem(String componentName) {
		if (componentName != null) {
			// Deletes every row with this name, so duplicates go together.
			return mDb
					.delete(DATABASE_TABLE, KEY_COMPONENT_NAME + "=?",
							new String[] { componentName }) > 0;
		}
		return false;
	}

	/**
	 * Determine if the given string exists in the table.
	 */
	public boolean exists(String componentName) {

		Cursor cursor = null;
		try {
			cursor = mDb.query(DATABASE_TABLE,
					new String[] { KEY_COMPONENT_NAME },
					KEY_COMPONENT_NAME + "=?", new String[] { componentName },
					null, null, null);
			// A failed query counts as "not present" instead of throwing.
			return (cursor.getCount() > 0);
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Delete the item with the given rowId
	 * 
	 * @param rowId
	 *            id of item to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean removeExcludedItem(int rowId) {

		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Return a Cursor over the list of all items in the database
	 * 
	 * @return Cursor over all items
	 */
	public Cursor fetchList() {

		// The column order matters: callers read componentName by index 1. _id is included because
		// cursor-backed list adapters need a column of that name.
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_COMPONENT_NAME, KEY_ISCHECKED }, null, null, null, null,
				null);
	}

}
