package com.obrofen.taskManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Simple database access helper class for the list of excluded packages.
 * Allows adding, removing, checking and listing excluded packages.
 */
public class ExcludedListAdapter {


	public static final String KEY_PACKAGE_NAME = "packageName";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_ISCHECKED = "isChecked";

	private static final String TAG = "ListDbAdapter";
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static final String DATABASE_NAME = "data";
	private static final String DATABASE_TABLE = "excludeList";
	private static final int DATABASE_VERSION = 2;

	/**
	 * isChecked defaults to 0 and packageName may not be null. Nothing enforces uniqueness, so the
	 * same package can be stored more than once.
	 */
	private static final String DATABASE_CREATE =
		"create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
		+ KEY_ISCHECKED +" BOOLEAN default 0,"
		+ KEY_PACKAGE_NAME +" text not null);";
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
				// Any version change drops the table, so every excluded package is lost.
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
				onCreate(db);
			}
		}

		/**
		 * Constructor - takes the context to allow the database to be
		 * opened/created
		 * 
		 * @param ctx the Context within which to work
		 */
		public ExcludedListAdapter(Context ctx) {
			this.mCtx = ctx;
		}

		/**
		 * Open the database. If it cannot be opened, try to create a new
		 * instance of the database. If it cannot be created, throw an exception to
		 * signal the failure
		 * 
		 * @return this (self reference, allowing this to be chained in an
		 *         initialization call)
		 * @throws SQLException if the database could be neither opened or created
		 */
		public ExcludedListAdapter open() throws SQLException {
			// This must be called before any query or update, because mDb is only assigned here.
			// Each call creates a new helper.
			mDbHelper = new DatabaseHelper(mCtx);
			mDb = mDbHelper.getWritableDatabase();
			return this;
		}

		public void close() {
			mDbHelper.close();
		}

		/**
		 * Add a package to the excluded list. If the item is
		 * successfully created return the new rowId, otherwise return
		 * a -1 to indicate failure.
		 * 
		 * @param packageName the package to exclude
		 * @return rowId or -1 if failed
		 */
		public long createNewExcludedItem(String packageName) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_PACKAGE_NAME, packageName);

			// isChecked is not set, so new rows take the column default of 0.
			return mDb.insert(DATABASE_TABLE, null, initialValues);
		}
		public boolean removeExcludedItem(String packageName) {
			// This deletes every row with that name, duplicates included. It returns true if at
			// least one row was removed.
			return mDb.delete(DATABASE_TABLE, KEY_PACKAGE_NAME + "=?", new String[] {packageName}) > 0;
		}
		public boolean exists(String packageName){
			Cursor cursor = null;
			try{
				cursor = mDb.query(DATABASE_TABLE, new String[] {
						KEY_PACKAGE_NAME }, KEY_PACKAGE_NAME +  "=?", new String[] {packageName},
						null, null, null);
				// A failed query is reported as not excluded.
				return (cursor.getCount() > 0);
			}catch(Exception e){
				return false;
			}finally{
				if (cursor != null)
					cursor.close();
			}
		}
		/**
		 * Delete the excluded item with the given rowId
		 * 
		 * @param id rowId of the item to delete
		 * @return true if deleted, false otherwise
		 */
		public boolean removeExcludedItem(int id) {
			// The int id is concatenated into the where clause, so the clause only ever contains
			// digits.
			return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + id, null) > 0;
		}

		/**
		 * Return a Cursor over all excluded items in the database
		 * 
		 * @return Cursor over all excluded items
		 */
		public Cursor fetchList() {
			// The caller owns the returned cursor and must close it. The columns are _id,
			// packageName and isChecked, in that order.
			return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID,KEY_PACKAGE_NAME, KEY_ISCHECKED}, null, null, null, null, null);
		}



}
