/*
 * Specializes `ProductTable` for a table named "OutStoreProductTable". The constructor calls both
 * SQL getters and discards their results.
 */
package com.galritra.dbstorage;

import android.database.sqlite.SQLiteDatabase;

public class OutStoreProductTable extends ProductTable {

    private static final String TAG = "OutStoreProductTable";

    public OutStoreProductTable(SQLiteDatabase dbStore) {
        super(dbStore);
        getCreateTableSQLString();
        getDeleteTableSQLString();
    }

    @Override
    protected String getTableName() {
        return "OutStoreProductTable";
    };

}
