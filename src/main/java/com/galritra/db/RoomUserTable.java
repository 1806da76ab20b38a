/*
 * Describes a table of room members and gives access to it. The static getters build the CREATE
 * and DROP statements once and cache them in static fields. Each instance holds the database
 * passed to its constructor. Every instance method passes its arguments plus that database to a
 * matching DbOperation static method and returns that method's result unchanged.
 */
package com.galritra.db;

import android.database.sqlite.SQLiteDatabase;

import com.galritra.entity.RoomUserTableEntitiy;

import java.util.HashMap;
import java.util.List;

public class RoomUserTable {
    public static final String TABLE_NAME = "RoomUserTable";

    public static final String COLUMN_TEXT_TYPE = "text";
    public static final String PRIMARY_KEY_TYPE = "primary key(";

    public static final String COLUMN_ROOM_NAME = "roomname";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_LOGIN_ID = "loginid";
    public static final String COLUMN_ROOM_NICK_NAME = "nickname";

    /**
     * Set only by the constructor and never reassigned, so every call on one instance uses the
     * same database.
     */
    private SQLiteDatabase mDBStore = null;
    private static String mSQLCreateTable = null;
    private static String mSQLDeleteTable = null;

    public RoomUserTable(SQLiteDatabase db) {
        mDBStore = db;
    }

    public static String getCreateTableSQLString() {
        if (mSQLCreateTable == null) {

            // A HashMap does not keep insertion order, so the column order in the generated SQL
            // follows hash order, not the order of these put calls.
            HashMap<String, String> texts = new HashMap<String, String>();
            texts.put(COLUMN_ROOM_NAME, COLUMN_TEXT_TYPE);
            texts.put(COLUMN_UID, COLUMN_TEXT_TYPE);
            texts.put(COLUMN_LOGIN_ID, COLUMN_TEXT_TYPE);
            texts.put(COLUMN_ROOM_NICK_NAME, COLUMN_TEXT_TYPE);

            // The composite key allows one row per room, uid and login id combination, and the
            // nickname is left out of it, e.g. "primary key(roomname,uid,loginid)".
            final String remark = RoomUserTable.PRIMARY_KEY_TYPE + COLUMN_ROOM_NAME+","+COLUMN_UID+","+COLUMN_LOGIN_ID + ")";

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

    public boolean insert(String roomName,String uid,String loginId){
        return DbOperation.insert_RoomUserTable(roomName,uid,loginId, mDBStore);
    }
    /**
     * The list overload returns one boolean for the whole batch, taken from DbOperation.
     */
    public boolean insert(List<RoomUserTableEntitiy> roomUserList){
        return DbOperation.insert_ListRoomUserTable(roomUserList, mDBStore);
    }
    public String queryNickName(String roomName,String uid){
        return DbOperation.queryNickName_RoomUserTable(roomName,uid, mDBStore);
    }

    public boolean delete(String roomName,String uid){
        return DbOperation.delete_RoomUserTable(roomName,uid, mDBStore);
    }

    /**
     * Unlike the two-argument overload, this one passes no uid, only the room name.
     */
    public boolean delete(String roomName){
        return DbOperation.delete_RoomUserTable(roomName, mDBStore);
    }

    /**
     * 获取房间用户数
     * @param roomName
     * @return
     */
    public int queryCount(String roomName){
        return DbOperation.queryCount_RoomUserTable(roomName,mDBStore);
    }
}
