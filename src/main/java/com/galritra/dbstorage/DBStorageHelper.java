/*
 * Opens the storage database through SQLiteOpenHelper as a lazily created, synchronized singleton.
 * onCreate builds the product and sample tables, and onUpgrade drops the product and sample
 * tables, then calls onCreate again.
 */
package com.galritra.dbstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBStorageHelper extends SQLiteOpenHelper {

	public static final String DataBaseName = "OChat_DB_Storage.db";
	/**
	 * Holds the first database given to onCreate, so close can close it before the helper itself
	 * closes.
	 */
	private SQLiteDatabase mDB = null;
    private static DBStorageHelper mInstance = null;
	public static final int DataBaseVersion = 9;
	
	public DBStorageHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        if (mDB == null) {
            mDB = db;
        }
        // These objects are created only for their constructor side effects and are not kept.
        new SignProductTable(db);
        new OutStoreProductTable(db);
        new DeliverProductTable(db);
        new SimpleProductTable(db);
        new AddSimpleProductTable(db);
        new MoveProductTable(db);
        ProductTable.createTable(db);
        db.execSQL(SampleTable.getCreateTableSQLString());
        db.execSQL(MyShopSampleTable.getCreateTableSQLString());
	}

    /**
     * Only the first call's context is used, and later calls return the same helper whatever
     * context they pass.
     */
    public static synchronized DBStorageHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBStorageHelper(context, DataBaseName, null, DataBaseVersion);
        }
        return mInstance;
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        ProductTable.deleteTable(db);
        db.execSQL(SampleTable.getDeleteTableSQLString());
        db.execSQL(MyShopSampleTable.getDeleteTableSQLString());
        onCreate(db);
	}

    @Override
    public synchronized void close() {
        if (mDB != null) {
            mDB.close();
        }
        super.close();
    }
}
