package com.galritra.dbstorage;

import android.database.sqlite.SQLiteDatabase;

/**
 * Uses the ProductTable behaviour, which is given the table name below.
 */
public class DeliverProductTable extends ProductTable{

    private static final String TAG = "DeliverProductTable";

    public DeliverProductTable(SQLiteDatabase db){
        super(db);
        // Only the delete string is built here; the create string is not.
        getDeleteTableSQLString();
    }

    protected String getTableName() {
        return "DeliverProductTable";
    }
}
