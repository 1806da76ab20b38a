/*
 * Subclass of ProductTable that returns "DeliverProductTable" from getTableName and calls the
 * inherited SQL getters in its constructor.
 */
package com.galritra.dbstorage;

import android.database.sqlite.SQLiteDatabase;

public class DeliverProductTable extends ProductTable{

    private static final String TAG = "DeliverProductTable";

    public DeliverProductTable(SQLiteDatabase db){
        super(db);
        getCreateTableSQLString();
        getDeleteTableSQLString();
    }

    protected String getTableName() {
        return "DeliverProductTable";
    }
}
