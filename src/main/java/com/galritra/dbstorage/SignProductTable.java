/*
 * Gives the inherited ProductTable logic the table name "SignProductTable" and calls the inherited
 * create and delete SQL getters on construction, discarding their results.
 */
package com.galritra.dbstorage;

import android.database.sqlite.SQLiteDatabase;

public class SignProductTable extends ProductTable {
    private static final String TAG = "SignProductTable";

    public SignProductTable(SQLiteDatabase DBStore) {
        super(DBStore);
        getCreateTableSQLString();
        getDeleteTableSQLString();
    }
    @Override
    protected String getTableName() {
        return "SignProductTable";
    }
}
