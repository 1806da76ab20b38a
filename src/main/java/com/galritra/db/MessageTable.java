/*
 * Defines the message table schema and serializes message reads and writes on each MessageTable
 * instance before handing them to DbOperation. DBHelper runs the cached create statement for a new
 * database. Its eighteen columns already include the translation, voice-text and language columns
 * that onUpgrade adds to older files. A public static TableObservable lets code in this package
 * mark the table as changed, so a later notifyObservers call reaches registered observers. Every
 * instance method holds the instance lock, so calls through one instance never overlap, but
 * separate instances do not exclude each other.
 */
package com.galritra.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galritra.entity.MessageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * 数据库消息表msgs：
 */
public class MessageTable {
    public static final String TABLE_NAME = "MessageTable";
    public static final String COLUMN_TEXT_TYPE = "text";
    public static final String COLUMN_INTEGER_TYPE = "integer";
    public static final String COLUMN_FROM_UID = "fromId"; // 消息发送方
    public static final String COLUMN_TO_ID = "toId"; // 消息接收方
    public static final String COLUMN_LOGIN_ID = "loginId";
    public static final String COLUMN_SESSION_ID = "sessionId"; // 会话ID
    public static final String COLUMN_CONTENT = "content"; // 消息内容
    public static final String COLUMN_PULL_TIME = "pullTime"; // 接收消息时间
    public static final String COLUMN_SEND_TIME = "sendTime"; // 消息发送时间
    public static final String COLUMN_VOICE_TIME = "voiceTime"; // 语音时长
    public static final String COLUMN_READ_STATE = "readState"; // 消息读取状态
    public static final String COLUMN_SEND_STATE = "sendState"; // 消息发送状态
    public static final String COLUMN_TYPE = "type"; // 消息类型
    public static final String COLUMN_RAW_PACKET_ID = "rawPacketId";
    public static final String COLOMN_IS_ROOM = "isRoom";
    public static final String COLOMN_IS_TRANSLAT = "istranslat";
    public static final String COLUMN_CONTENT_TRANS = "content_trans";
    public static final String COLOMN_VOICE_TEXT = "voice_text";
    public static final String COLOMN_VOICE_TEXT_TRANS = "voice_text_trans";
    public static final String COLOMN_LANGUAGE = "lan";

    public static final String PRIMARY_KEY_TYPE = "primary key(";

    public static final int UPDATA_TYPE_SEND_STATUS = 8001;
    public static final int UPDATA_TYPE_READ_STATUS = 8002;

    /**
     * A single static object shared by all instances. java.util.Observable delivers
     * notifyObservers only if setChanged was called since the last notification.
     */
    public static final TableObservable tableObservable = new TableObservable();

    public static class TableObservable extends Observable {
        /**
         * Package-private, so only classes in com.galritra.db can reach the protected setChanged.
         * notifyObservers clears the flag again after it notifies.
         */
        void setObservableChanged() {
            setChanged();
        }
    }

    /**
     * Both statement strings are static and built on first request. They depend only on constants,
     * so every instance gets the same text.
     */
    private static String mSQLCreateTable = null;
    private static String mSQLDeleteTable = null;
    private SQLiteDatabase mDBStore = null;

    public MessageTable(SQLiteDatabase db) {
        mDBStore = db;
    }

    public static String getCreateTableSQLString() {
        if (null == mSQLCreateTable) {
            Map<String, String> fields = new HashMap<String, String>();
            fields.put(COLUMN_FROM_UID, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_TO_ID, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_LOGIN_ID, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_SESSION_ID, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_CONTENT, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_PULL_TIME, COLUMN_INTEGER_TYPE);
            fields.put(COLUMN_SEND_TIME, COLUMN_INTEGER_TYPE);
            fields.put(COLUMN_VOICE_TIME, COLUMN_INTEGER_TYPE);
            fields.put(COLUMN_READ_STATE, COLUMN_INTEGER_TYPE);
            fields.put(COLUMN_SEND_STATE, COLUMN_INTEGER_TYPE);
            // The type column is stored as text here, unlike the integer time and state columns.
            fields.put(COLUMN_TYPE, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_RAW_PACKET_ID, COLUMN_TEXT_TYPE);
            fields.put(COLOMN_IS_ROOM, COLUMN_INTEGER_TYPE);
            fields.put(COLOMN_IS_TRANSLAT, COLUMN_INTEGER_TYPE);
            fields.put(COLUMN_CONTENT_TRANS, COLUMN_TEXT_TYPE);
            fields.put(COLOMN_VOICE_TEXT, COLUMN_TEXT_TYPE);
            fields.put(COLOMN_VOICE_TEXT_TRANS, COLUMN_TEXT_TYPE);
            fields.put(COLOMN_LANGUAGE, COLUMN_TEXT_TYPE);
            // The key clause becomes "primary key(fromId,toId,loginId,sendTime)". Two messages
            // between the same sender and receiver under one login therefore need different send
            // times to be stored as separate rows.
            mSQLCreateTable = SqlHelper.formCreateTableSqlString(TABLE_NAME, fields,
                    PRIMARY_KEY_TYPE + COLUMN_FROM_UID + "," + COLUMN_TO_ID + "," + COLUMN_LOGIN_ID
                            + "," + COLUMN_SEND_TIME + ")");
        }
        return mSQLCreateTable;
    }

    public static String getDeleteTableSQLString() {
        if (null == mSQLDeleteTable) {
            mSQLDeleteTable = SqlHelper.formDeleteTableSqlString(TABLE_NAME);
        }
        return mSQLDeleteTable;
    }

    public synchronized void insert(List<MessageInfo> msgs) {
        DbOperation.insert_MessageTable(msgs, mDBStore);
    }

    public synchronized void insert(MessageInfo msg) {
        DbOperation.insert_MessageTable(msg, mDBStore);
    }

    public synchronized void delete(MessageInfo msg) {
        DbOperation.delete_MessageTable(msg, mDBStore);
    }

    public synchronized boolean delete(String sessionId, int rows) {
        return DbOperation.delete_MessageTable(sessionId, rows, mDBStore);
    }

    public synchronized boolean update(MessageInfo msg, int type) {
        return DbOperation.update_MessageTable(msg, type, mDBStore);
    }

    public synchronized boolean updataSendStatus(MessageInfo msg) {
        return DbOperation.updataSendStatus_MessageTable(msg, mDBStore);
    }

    public synchronized boolean updataReadStatus(MessageInfo msg) {
        return DbOperation.updataReadStatus_MessageTable(msg, mDBStore);
    }

    public synchronized boolean updataContent(MessageInfo msg) {
        return DbOperation.updataContent_MessageTable(msg, mDBStore);
    }

    public synchronized boolean updataContent_translat(MessageInfo msg) {
        return DbOperation.updataContent_tranlate_MessageTable(msg, mDBStore);
    }

    public synchronized boolean updataVoice_trans(MessageInfo msg) {
        return DbOperation.updataVoice_trans_MessageTable(msg, mDBStore);
    }

    public synchronized boolean updataIstranslat(MessageInfo msg) {
        return DbOperation.updataIstranlate_MessageTable(msg, mDBStore);
    }

    public synchronized List<MessageInfo> query(String sessionId, int skip, int limit) {
        return DbOperation.query_MessageTable(sessionId, skip, limit, mDBStore);
    }

    /**
     * The from, to, login and time arguments match the four primary-key columns, and the result is
     * only a boolean, not a row.
     */
    public synchronized boolean query(String uidFrom, String uidTo, String loginId, long msg_time) {
        return DbOperation.query_MessageTable(uidFrom, uidTo, loginId, msg_time, mDBStore);
    }

    /**
     * Returns one MessageInfo found by raw packet id together with the receiver and login.
     * queryByRawPacketId below returns a list for the raw id alone.
     */
    public synchronized MessageInfo query(String rawPacketId, String uidTo, String loginId) {
        return DbOperation.query_MessageTable(rawPacketId, uidTo, loginId, mDBStore);
    }

    /**
     * 查询当前用户最后收到的消息
     */
    public synchronized MessageInfo queryLastReceve() {
        // A null from DbOperation is returned unchanged and skips the debug log line that records
        // the message's send time.
        MessageInfo msg = DbOperation.queryLastReceve_MessageTable(mDBStore);
        if (msg != null) {
            Log.d("queryLastReceve", msg.getSendTime() + "");
        }
        return msg;
    }

    public synchronized Map<String, Long> queryLastReceveRooms() {
        return DbOperation.queryLastReceveRooms_MessageTable(mDBStore);
    }

    public synchronized List<MessageInfo> queryByRawPacketId(String rawPacketId) {
        return DbOperation.queryByRawPacketId_MessageTable(rawPacketId, mDBStore);
    }

    /**
     * Runs under the same lock as inserts and deletes, so no other call through this instance
     * changes messages while they are copied from one session id to another.
     */
    public synchronized void copyMsg(String from_session_id, String to_session_id) {
        DbOperation.copyMsg_MessageTable(from_session_id, to_session_id, mDBStore);
    }
}
