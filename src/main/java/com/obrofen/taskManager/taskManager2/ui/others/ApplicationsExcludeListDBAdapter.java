/*
 * Stores package names in one SQLite table, "excludeList", in the database "data", each row with
 * an autoincrement _id and an isChecked flag that defaults to 0. Callers build the adapter with a
 * Context and must call open() before any other method, because every query uses the handle open()
 * sets; close() releases it. Rows are added by package name, removed by package name or by _id,
 * and read back through exists() and fetchList(). Any version change drops and recreates the
 * table, so stored rows do not survive an upgrade.
 */
package com.obrofen.taskManager.taskManager2.ui.others;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Custom SQLite Adapter */
public class ApplicationsExcludeListDBAdapter {

    public static final String KEY_ROWID = "_id";
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_ISCHECKED = "isChecked";

    private static final String DATABASE_TABLE = "excludeList";
    private static final int DATABASE_VERSION = 2;

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static final String DATABASE_CREATE =
        "create table excludeList (_id integer primary key autoincrement, "
        + "isChecked BOOLEAN default 0,"
        + "packageName text not null"
        +");";

    private static final String DATABASE_NAME = "data";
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
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }

    public ApplicationsExcludeListDBAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    public ApplicationsExcludeListDBAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        // getWritableDatabase runs onCreate the first time the database is made, or onUpgrade when
        // the stored version is older than 2.
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    public long createNewExcludedItem(String packageName) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PACKAGE_NAME, packageName);

        // insert returns the new row id, or -1 on failure; isChecked takes its column default of
        // 0, and nothing stops the same package being inserted twice.
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * Deletes an entry from the database
     * @param packageName package name of the entry to delete
     * @return returns true if anything was deleted
     */
    public boolean removeExcludedItem(String packageName){
        // A null name deletes nothing and reports false instead of reaching the query.
        if (packageName != null){
            return mDb.delete(DATABASE_TABLE, KEY_PACKAGE_NAME + "=?", new String[]{packageName})
                > 0;
        }
        return false;
    }

    public boolean exists(String packageName){
        boolean found=false;
        Cursor cursor = null; 
        try{
            // Any exception from the query or count is swallowed, so a failure reads as false, the
            // same as an absent package.
            cursor = mDb.query(DATABASE_TABLE, new String[]{KEY_PACKAGE_NAME},  KEY_PACKAGE_NAME + "=?", new String[]{packageName}, null, null, null);
            if (cursor.getCount()>0){
                found=true;
            }
        }catch(Exception e){
        	
        }finally{
        	if (cursor != null){
        		cursor.close();
        	}
        }
        return found;

    }
    public boolean removeExcludedItem(int id){
        // True only if a row with this numeric _id existed and was deleted.
        return mDb.delete(DATABASE_TABLE, "_id" + "=" + id, null) > 0;
    }

    public Cursor fetchList(){
	// The caller owns the returned cursor and must close it; all rows come back, in no requested
	// order.
	return mDb.query(DATABASE_TABLE, new String[]{KEY_ROWID,KEY_PACKAGE_NAME, KEY_ISCHECKED},null, null, null, null, null);
}
}
