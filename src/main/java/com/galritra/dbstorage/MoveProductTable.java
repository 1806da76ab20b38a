/*
 * Subclass of ProductTable that returns "MoveProductTable" from getTableName and calls the
 * inherited SQL getters in its constructor.
 */
package com.galritra.dbstorage;

import android.database.sqlite.SQLiteDatabase;

public class MoveProductTable extends ProductTable {

    private static final String TAG = "MoveProductTable";

    public MoveProductTable(SQLiteDatabase db){
        super(db);
        getCreateTableSQLString();
        getDeleteTableSQLString();
    }

    protected String getTableName() {
        return "MoveProductTable";
    }
}
