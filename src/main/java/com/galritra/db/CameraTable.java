/*
 * Defines the camera table's schema and passes camera record operations to DbOperation.
 * DBHelper.onCreate executes the static create statement, which is built once from four text
 * columns with Id as the only primary key. Each instance wraps a SQLiteDatabase supplied by the
 * caller and passes it along with every insert, delete or query.
 */
package com.galritra.db;

import android.database.sqlite.SQLiteDatabase;

import com.galritra.entity.CameraInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraTable {
    public static final String TABLE_NAME = "CameraTable";
    public static final String COLUMN_TEXT_TYPE = "text";
    public static final String COLUMN_INTEGER_TYPE = "integer";
    public static final String COLUMN_UID = "Id";
    public static final String COLUMN_CamerAccount = "Account";
    public static final String COLUMN_CameraKey = "Key";
    public static final String COLUMN_HallId = "HallId";
    public static final String PRIMARY_KEY_TYPE = "primary key(";
    
    /**
     * Filled on the first call to getCreateTableSQLString. It depends only on the constants, so
     * every call returns the same text.
     */
    private static String mSQLCreateTable = null;

    /**
     * This class never opens or closes the handle; the caller owns its lifetime.
     */
    private SQLiteDatabase mDBStore = null;

    public CameraTable(SQLiteDatabase db) {
        mDBStore = db;
    }

    public static String getCreateTableSQLString() {
        if (null == mSQLCreateTable) {
            Map<String, String> fields = new HashMap<String, String>();
            fields.put(COLUMN_UID, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_CamerAccount, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_CameraKey, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_HallId, COLUMN_TEXT_TYPE);
            // The key clause passed here is "primary key(Id)", so each row is unique by Id.
            mSQLCreateTable = SqlHelper.formCreateTableSqlString(TABLE_NAME, fields,
                    PRIMARY_KEY_TYPE+COLUMN_UID+")");
        }
        return mSQLCreateTable;
    }

    public void  insert(List<CameraInfo> list){
    	DbOperation.insert_CameraTable(list, mDBStore);
    }
    public void  delete(CameraInfo camerInfo){
    	DbOperation.delete_CameraTable(camerInfo, mDBStore);
    }
    
    public List<CameraInfo> queryList(int hallId){
    	return DbOperation.queryList_CameraTable(hallId, mDBStore);
    }

}
