/*
 * Defines the group table, whose rows are keyed by group id together with login id. It forwards
 * group inserts, updates, deletes and queries to DbOperation, using the database handle given at
 * construction. The create and delete-table statements are static and built once, and DBHelper
 * runs the create statement when it creates the database.
 */
package com.galritra.db;

import android.database.sqlite.SQLiteDatabase;

import com.galritra.entity.Group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupTable {
    public static final String TABLE_NAME = "GroupTable";
    public static final String COLUMN_TEXT_TYPE = "text";
    public static final String COLUMN_INTEGER_TYPE = "integer";
    public static final String COLUMN_GROUP_ID = "groupId";
    public static final String COLUMN_LOGIN_ID = "loginId";
    public static final String COLUMN_GROUP_NAME = "groupname";
    public static final String PRIMARY_KEY_TYPE = "primary key(";

    private static String mSQLCreateTable = null;
    /**
     * Filled lazily by getDeleteTableSQLString from SqlHelper and reused on every later call.
     */
    private static String mSQLDeleteTable = null;
    private SQLiteDatabase mDBStore = null;

    public GroupTable(SQLiteDatabase db) {
        mDBStore = db;
    }

    public static String getCreateTableSQLString() {
        if (null == mSQLCreateTable) {
            Map<String, String> fields = new HashMap<String, String>();
            fields.put(COLUMN_GROUP_ID, COLUMN_INTEGER_TYPE);
            fields.put(COLUMN_LOGIN_ID, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_GROUP_NAME, COLUMN_TEXT_TYPE);
            // The key clause becomes "primary key(groupId,loginId)", so the same group id can be
            // stored once for each login.
            mSQLCreateTable = SqlHelper.formCreateTableSqlString(
                    TABLE_NAME, fields, PRIMARY_KEY_TYPE + COLUMN_GROUP_ID + ","
                            + COLUMN_LOGIN_ID + ")");
        }
        return mSQLCreateTable;
    }

    public static String getDeleteTableSQLString() {
        if (null == mSQLDeleteTable) {
            mSQLDeleteTable = SqlHelper
                    .formDeleteTableSqlString(TABLE_NAME);
        }
        return mSQLDeleteTable;
    }

    /**
     * The list form returns nothing, while the single-group form below reports the boolean that
     * DbOperation returns.
     */
    public void insert(List<Group> groups) {
        DbOperation.insert_GroupTable(groups, mDBStore);
    }

    public boolean insert(Group group) {
        return DbOperation.insert_GroupTable(group, mDBStore);
    }

    public boolean update(Group group) {
        return DbOperation.update_GroupTable(group, mDBStore);
    }

    public boolean delete(int groupId) {
        return DbOperation.delete_GroupTable(groupId, mDBStore);
    }

    public boolean deleteAll() {
        return DbOperation.deleteAll_GroupTable(mDBStore);
    }

    public Group query(int groupId) {
        return DbOperation.query_GroupTable(groupId, mDBStore);
    }

    public List<Group> query() {
        return DbOperation.query_GroupTable(mDBStore);
    }

    /**
     * Unlike query(int), which yields a single Group, this returns a List for the given id;
     * DbOperation defines what each one selects.
     */
    public List<Group> queryGroup(int groupId) {
        return DbOperation.queryGroup_GroupTable(groupId, mDBStore);
    }
}
