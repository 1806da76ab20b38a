/*
 * Describes the session table and gives access to it. The static getters build and cache its
 * CREATE and DROP SQL. A single static observable is shared by every instance and every thread.
 * Each instance wraps the database passed to its constructor, and each method forwards to one
 * DbOperation static method with that database. Most methods return DbOperation's result as is,
 * but the list inserts return nothing.
 */
package com.galritra.db;

import android.database.sqlite.SQLiteDatabase;

import com.galritra.entity.Session;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;

public class SessionTable {
    public static final String TABLE_NAME = "SessionTable";

    public static final String COLUMN_TEXT_TYPE = "text";
    public static final String COLUMN_INTEGER_TYPE = "integer";
    public static final String PRIMARY_KEY_TYPE = "primary key(";

    public static final String COLUMN_SESSION_ID = "sessionID";
    public static final String COLUMN_LOGIN_ID = "loginId";
    public static final String COLUMN_SEND_TIME = "sendTime";
    public static final String COLUMN_UNREAD_COUNT = "unreadCount";
    public static final String COLUMN_IS_ROOM = "isRoom";
    public static final String COLUMN_IS_TRANSLATION = "isTranslation";
    public static final String COLUMN_IS_SHOWUSERNAME = "isShowUserName";
    public static final String COLUMN_SESSION_TYPE = "type";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_IS_AT = "isAt";

    private SQLiteDatabase mDBStore = null;
    private static String mSQLCreateTable = null;
    private static String mSQLDeleteTable = null;
    /**
     * One instance exists for the class, shared by all SessionTable objects, so observers
     * registered here are notified no matter which table instance changed data.
     */
    public static final TableObservable tableObservable = new TableObservable();

    public static class TableObservable extends Observable {

        /**
         * Observable.setChanged is protected, and notifyObservers does nothing unless the changed
         * flag is set. Callers in this package must call this first, then notifyObservers.
         */
        void setObservableChanged() {
            setChanged();
        }
    }

    public SessionTable(SQLiteDatabase db) {
        mDBStore = db;
    }

    public static String getCreateTableSQLString() {
        if (mSQLCreateTable == null) {

            HashMap<String, String> texts = new HashMap<String, String>();
            texts.put(COLUMN_SESSION_ID, COLUMN_TEXT_TYPE);
            texts.put(COLUMN_LOGIN_ID, COLUMN_TEXT_TYPE);
            // sendTime, unreadCount and the is-flags are stored as SQLite integers, and sessionID,
            // loginId and content as text.
            texts.put(COLUMN_SEND_TIME, COLUMN_INTEGER_TYPE);
            texts.put(COLUMN_UNREAD_COUNT, COLUMN_INTEGER_TYPE);
            texts.put(COLUMN_IS_ROOM, COLUMN_INTEGER_TYPE);
            texts.put(COLUMN_IS_TRANSLATION, COLUMN_INTEGER_TYPE);
            texts.put(COLUMN_IS_SHOWUSERNAME, COLUMN_INTEGER_TYPE);
            texts.put(COLUMN_SESSION_TYPE, COLUMN_INTEGER_TYPE);
            texts.put(COLUMN_CONTENT, COLUMN_TEXT_TYPE);
            texts.put(COLUMN_IS_AT, COLUMN_INTEGER_TYPE);

            // Keyed on sessionID plus loginId, so the same session id can exist once for each
            // login id, e.g. "primary key(sessionID,loginId)".
            final String remark = SessionTable.PRIMARY_KEY_TYPE + COLUMN_SESSION_ID+","+COLUMN_LOGIN_ID + ")";

            mSQLCreateTable = SqlHelper.formCreateTableSqlString(TABLE_NAME, texts, remark);
        }
        return mSQLCreateTable;
    }

    public static String getDeleteTableSQLString() {
        if (mSQLDeleteTable == null) {
            mSQLDeleteTable = SqlHelper.formDeleteTableSqlString(TABLE_NAME);
        }
        return mSQLDeleteTable;
    }

    /**
     * Returns nothing, unlike the single-session insert below, so the caller gets no success flag
     * for a batch.
     */
    public  void insert(List<Session> sessions){
        DbOperation.insert_SessionTable(sessions, mDBStore);
    }
    /**
     * Delegates to a different DbOperation method than insert(List) with the same list and
     * database.
     */
    public void insertReplace(List<Session> sessions){
        DbOperation.insert_SessionTableRepalce(sessions,mDBStore);
    }

    public boolean insert(Session session){
        return DbOperation.insert_SessionTable(session, mDBStore);
    }

    public boolean update(Session session){
        return DbOperation.update_SessionTable(session, mDBStore);
    }

    /**
     * 更新邮件是否翻译过
     * @param session
     * @return
     */
    public  boolean update_istranslation(Session session){
        return DbOperation.update_Transtation_SessionTable(session, mDBStore);
    }

    /**
     * 更新名字是否显示
     * @param session
     * @return
     */
    public boolean update_isShowName(Session session){
        return DbOperation.update_IsShowName_SessionTable(session, mDBStore);
    }

    public boolean update_isAt(Session session){
        return DbOperation.update_isAt_SessionTable(session, mDBStore);
    }
    public boolean delete(String sessionID){
        return DbOperation.delete_SessionTable(sessionID, mDBStore);
    }

    /**
     * Both this and queryRoom(String) take a session id but call different DbOperation queries, so
     * pick the one matching how the caller stored the session.
     */
    public Session query(String sessionID){
        return DbOperation.query_SessionTable(sessionID, mDBStore);
    }

    /**根据loginId获取单聊
     */
    public List<Session> query(){
        return DbOperation.query_SessionTable(mDBStore);
    }
    /**根据loginId获取Id获取群聊
     */
    public Session queryRoom(String sessionId){
        return DbOperation.queryRoom_SessionTable(sessionId,mDBStore);
    }

    /**获取群聊的所有房间
     */
    public List<Session> queryRoom(){
        return DbOperation.queryRoom_SessionTable(mDBStore);
    }


    /**
     * Returns whatever DbOperation.clean_SessionTable reports for this database.
     */
    public boolean clean(){
        return DbOperation.clean_SessionTable(mDBStore);
    }
}
