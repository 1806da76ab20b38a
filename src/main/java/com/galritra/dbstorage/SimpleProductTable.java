/*
 * Gives the inherited ProductTable logic the table name "SimpleProductTable" and calls the
 * inherited create and delete SQL getters on construction, discarding their results.
 */
package com.galritra.dbstorage;

import android.database.sqlite.SQLiteDatabase;

public class SimpleProductTable extends ProductTable {
    private static final String TAG = "SimpleProductTable";

    public SimpleProductTable(SQLiteDatabase DBStore) {
        super(DBStore);
        getCreateTableSQLString();
        getDeleteTableSQLString();
    }

    @Override
    protected String getTableName() {
        return "SimpleProductTable";
    }
}
