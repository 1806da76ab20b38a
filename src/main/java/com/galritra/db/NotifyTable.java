/*
 * Defines the notification table and forwards notification inserts, updates, deletes and queries
 * to DbOperation, using the database handle given at construction. DBHelper runs the cached create
 * statement for a new database. That statement already includes the lan column, which onUpgrade
 * adds only to files older than version 13. A static TableObservable, as in MessageTable, lets
 * code in this package mark the table changed so observers receive the next notifyObservers call.
 * Unlike MessageTable, no method here is synchronized, so callers must coordinate concurrent use
 * themselves.
 */
package com.galritra.db;

import android.database.sqlite.SQLiteDatabase;

import com.galritra.entity.NotifiyVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * 数据库通知表
 */
public class NotifyTable {

    private static final String TAG = "NotifyTable";
    public static final String TABLE_NAME = "NotifyTable";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_LOGINID = "loginID";
    public static final String COLUMN_USERID = "userID";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_PROCESSED = "processed";
    public static final String COLUMN_TEXT_TYPE = "text";
    public static final String COLUMN_INTEGER_TYPE = "integer";
    public static final String PRIMARY_KEY_TYPE = "primary key(";
    public static final String COLUMN_LAN = "lan";

    private static String mSQLCreateTable = null;
    private static String mSQLDeleteTable = null;
    private SQLiteDatabase mDBStore = null;

    /**
     * One observable for the whole class. setChanged is protected in java.util.Observable, so
     * setObservableChanged exposes it to the package.
     */
    public static final TableObservable tableObservable = new TableObservable();

    public static class TableObservable extends Observable {
        void setObservableChanged() {
            setChanged();
        }
    }

    public NotifyTable(SQLiteDatabase db) {
        mDBStore = db;
    }

    public static String getCreateTableSQLString() {
        if (null == mSQLCreateTable) {
            Map<String, String> fields = new HashMap<String, String>();
            fields.put(COLUMN_TYPE, COLUMN_INTEGER_TYPE);
            fields.put(COLUMN_CONTENT, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_USERID, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_TIME, COLUMN_INTEGER_TYPE);
            fields.put(COLUMN_PROCESSED, COLUMN_INTEGER_TYPE);
            fields.put(COLUMN_LOGINID, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_LAN, COLUMN_TEXT_TYPE);
            // The key clause becomes "primary key(userID,type,time,loginID)". One login keeps
            // separate rows for the same user and type only when their times differ.
            mSQLCreateTable = SqlHelper.formCreateTableSqlString(TABLE_NAME, fields,
                    PRIMARY_KEY_TYPE + COLUMN_USERID + "," + COLUMN_TYPE + "," + COLUMN_TIME + ","
                            + COLUMN_LOGINID + ")");
        }
        return mSQLCreateTable;
    }

    public static String getDeleteTableSQLString() {
        if (null == mSQLDeleteTable) {
            mSQLDeleteTable = SqlHelper.formDeleteTableSqlString(TABLE_NAME);
        }
        return mSQLDeleteTable;
    }

    /**
     * The list insert returns nothing, whereas the single insert reports the boolean from
     * DbOperation.
     */
    public void insert(List<NotifiyVo> notifys) {
        DbOperation.insert_NotifyTable(notifys, mDBStore);
    }

    public boolean insert(NotifiyVo notify) {
        return DbOperation.insert_NotifyTable(notify, mDBStore);
    }

    public boolean update(NotifiyVo msg) {
        return DbOperation.update_NotifyTable(msg, mDBStore);
    }

    public boolean updatecontent(NotifiyVo msg) {
        return DbOperation.updateContext_NotifyTable(msg, mDBStore);
    }

    public boolean updateAll(List<NotifiyVo> msgs) {
        return DbOperation.updateAll_NotifyTable(msgs, mDBStore);
    }

    /**
     * oldtime is a boxed Long and may be null; how null is handled lies in DbOperation.
     */
    public boolean updateTime(NotifiyVo msg, Long oldtime) {
        return DbOperation.updateTime_NotifyTable(msg, oldtime, mDBStore);
    }

    public boolean delete(NotifiyVo msg) {
        return DbOperation.delete_NotifyTable(msg, mDBStore);
    }

    public boolean deleteSame(NotifiyVo msg) {
        return DbOperation.deleteSame_NotifyTable(msg, mDBStore);
    }

    public int queryUnProcessedCount(String loginId) {
        return DbOperation.queryUnProcessedCount_NotifyTable(loginId, mDBStore);
    }

    /**
     * Takes a type as well as the login id taken by the overload above; both return the int that
     * DbOperation computes.
     */
    public int queryUnProcessedCount(int type, String loginId) {
        return DbOperation.queryUnProcessedCount_NotifyTable(type, loginId, mDBStore);
    }

    public List<NotifiyVo> query() {
        return DbOperation.query_NotifyTable(mDBStore);
    }

    public List<NotifiyVo> queryFriendNotify() {
        return DbOperation.queryFriend_NotifyTable(mDBStore);
    }

    /**
     * queryLast and query come in pairs, one over all rows and one given a type. The typed forms
     * take the integer stored in the type column.
     */
    public NotifiyVo queryLast() {
        return DbOperation.querylast_NotifyTable(mDBStore);
    }

    public List<NotifiyVo> query(int type) {
        return DbOperation.query_NotifyTable(type, mDBStore);
    }

    public NotifiyVo queryLast(int type) {
        return DbOperation.querylast_NotifyTable(type, mDBStore);
    }
}
