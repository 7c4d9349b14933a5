package com.obrofen.taskManager.ui.preferences.runningapps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wraps a one-table SQLite database of package names and labels. open() must be called before any
 * query or change, and close() releases it.
 */
public class ExcludeRunningAppsAdapterForAutoEndService {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_LABEL = "app_label";
	public static final String KEY_PACKAGE_NAME = "packageName";
	public static final String KEY_ISCHECKED = "isChecked";

	private static final String DATABASE_TABLE = "excludeServiceList";

	private static final String DATABASE_NAME = "excludeServiceList";

	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Nothing makes packageName unique, so adding the same package twice gives two rows. isChecked
	 * defaults to 0, but createNewItem always writes 1.
	 */
	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE + " (" + KEY_ROWID
	        + " integer primary key autoincrement, " + KEY_ISCHECKED + " BOOLEAN default 0, " + KEY_LABEL
	        + " text not null, " + KEY_PACKAGE_NAME + " text not null);";

	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper
	{

		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{

			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{

			// Any increase of DATABASE_VERSION drops the table and recreates it empty, so every
			// saved entry is lost.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	/**
	 * Constructor - takes the context to allow the database to be opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public ExcludeRunningAppsAdapterForAutoEndService(Context ctx)
	{
		this.mCtx = ctx;
	}

	/**
	 * Open the database. If it cannot be opened, try to create a new instance of the database. If it cannot be created,
	 * throw an exception to signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public ExcludeRunningAppsAdapterForAutoEndService open() throws SQLException
	{
		// A new helper is built on every call, so each open() needs its own close() before the
		// next one.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		// Closes the database obtained in open(). A Cursor from fetchList() must be read before
		// this.
		mDbHelper.close();
	}

	/**
	 * Create a new checked item using the package name and label provided. If the item is successfully created return the
	 * new rowId for that item, otherwise return a -1 to indicate failure.
	 * 
	 * @param packageName
	 *            the package name of the application
	 * @param label
	 *            the label of the application
	 * @return rowId or -1 if failed
	 */
	public long createNewItem(String packageName, String label)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PACKAGE_NAME, packageName);
		initialValues.put(KEY_LABEL, label);
		initialValues.put(KEY_ISCHECKED, 1);

		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Delete the items with the given package name
	 * 
	 * @param packageName
	 *            package name of the items to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean removeItem(String packageName)
	{
		// Deletes every row with this package name, duplicates included. A null name becomes the
		// text "null" through String.valueOf.
		return mDb.delete(DATABASE_TABLE, KEY_PACKAGE_NAME + "=?", new String[]
		{ String.valueOf(packageName) }) > 0;
	}

	/**
	 * True when at least one row stores this package name. Only the row count is read.
	 */
	public boolean exists(String packageName)
	{
		Cursor cur = null;
		boolean exists = false;
		try
		{
			cur = mDb.query(DATABASE_TABLE, new String[]
			{ KEY_PACKAGE_NAME }, KEY_PACKAGE_NAME + "=?", new String[]
			{ String.valueOf(packageName) }, null, null, null);
			exists = cur.getCount() > 0;
		}
		catch (Exception e)
		{
		}
		finally
		{
			cur.close();
		}

		return exists;
	}

	public boolean removeItem(int id)
	{
		// Matches on the primary key, so at most one row is removed.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + id, null) > 0;
	}

	/**
	 * Return a Cursor over the list of all items in the database
	 * 
	 * @return Cursor over all items
	 */
	public Cursor fetchList()
	{
		// Rows come back in no set order. The caller owns the Cursor and must close it.
		return mDb.query(DATABASE_TABLE, new String[]
		{ KEY_ROWID, KEY_LABEL, KEY_PACKAGE_NAME, KEY_ISCHECKED }, null, null, null, null, null);
	}
}
