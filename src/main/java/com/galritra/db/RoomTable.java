/*
 * Defines the room table and forwards room inserts, deletes, queries and single-field updates to
 * DbOperation, using the handle passed to the constructor. The twelve-column create statement is
 * built once and run by DBHelper when the database is created. It already contains every RoomTable
 * column that onUpgrade adds to older files. Rows are keyed by room name, login id and changed
 * room name together. No method is synchronized, so concurrent callers must coordinate themselves.
 */
package com.galritra.db;

import android.database.sqlite.SQLiteDatabase;

import com.galritra.entity.Room;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomTable {
    public static final String TABLE_NAME = "RoomTable";
    public static final String COLUMN_TEXT_TYPE = "text";
    public static final String COLUMN_INTEGER_TYPE = "integer";
    public static final String COLUMN_ROOM_NAME = "roomname";
    public static final String COLUMN_LOGIN_ID = "loginid";
    public static final String COLUMN_ROOM_CHANGENAME = "roomchangename";
    public static final String COLUMN_IS_OWNER = "isOwner";
    public static final String COLUMN_PRODUCT_ID_ = "productId";
    public static final String COLUMN_IS_PRODUCT = "isProduct";
    public static final String COLUMN_ORDER_STATUS = "orderStatus";
    public static final String COLUMN_USER_TYPE = "userType";
    public static final String COLUMN_PRODUCT_IMG = "productImg";
    public static final String COLUMN_TRANSLATOR_ID = "translatorId";
    public static final String COLUMN_ROOM_TYPE = "roomType";
    public static final String COLUMN_CREATOR_UID = "creatoruid";

    public static final String PRIMARY_KEY_TYPE = "primary key(";

    private static String mSQLCreateTable = null;
    private static String mSQLDeleteTable = null;
    private SQLiteDatabase mDBStore = null;

    public RoomTable(SQLiteDatabase db) {
        mDBStore = db;
    }

    public static String getCreateTableSQLString() {
        if (null == mSQLCreateTable) {
            Map<String, String> fields = new HashMap<String, String>();
            fields.put(COLUMN_ROOM_NAME, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_IS_OWNER, COLUMN_INTEGER_TYPE);
            fields.put(COLUMN_LOGIN_ID, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_ROOM_CHANGENAME, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_PRODUCT_ID_, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_IS_PRODUCT, COLUMN_INTEGER_TYPE);
            fields.put(COLUMN_ORDER_STATUS, COLUMN_INTEGER_TYPE);
            fields.put(COLUMN_USER_TYPE, COLUMN_INTEGER_TYPE);
            fields.put(COLUMN_PRODUCT_IMG, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_TRANSLATOR_ID, COLUMN_TEXT_TYPE);
            fields.put(COLUMN_ROOM_TYPE, COLUMN_INTEGER_TYPE);
            fields.put(COLUMN_CREATOR_UID, COLUMN_TEXT_TYPE);

            // The key clause becomes "primary key(roomname,loginid,roomchangename)". A room stored
            // again under the same login with a different changed name counts as a separate row.
            mSQLCreateTable = SqlHelper.formCreateTableSqlString(TABLE_NAME, fields,
                    PRIMARY_KEY_TYPE + COLUMN_ROOM_NAME + "," + COLUMN_LOGIN_ID + ","
                            + COLUMN_ROOM_CHANGENAME + ")");
        }
        return mSQLCreateTable;
    }

    public static String getDeleteTableSQLString() {
        if (null == mSQLDeleteTable) {
            mSQLDeleteTable = SqlHelper.formDeleteTableSqlString(TABLE_NAME);
        }
        return mSQLDeleteTable;
    }

    public void insert(List<Room> rooms) {
        DbOperation.insert_RoomTable(rooms, mDBStore);
    }

    /**
     * Only the room name and owner flag are passed in. Any value for the other columns, including
     * the login id that is part of the key, has to come from inside DbOperation.
     */
    public boolean insert(String roomname, int isOwner) {
        return DbOperation.insert_RoomTable(roomname, isOwner, mDBStore);

    }

    /**
     * Overloaded with the no-argument delete below: this one passes a login id, the other passes
     * only the database handle.
     */
    public boolean delete(String loginId) {
        return DbOperation.delete_RoomTable(loginId, mDBStore);
    }

    public boolean delete() {
        return DbOperation.delete_RoomTable(mDBStore);
    }

    /**
     * Looks up a single room by login id, while the no-argument query returns a List.
     */
    public Room query(String loginId) {
        return DbOperation.query_RoomTable(loginId, mDBStore);
    }

    public List<Room> query() {
        return DbOperation.query_RoomTable(mDBStore);
    }

    public List<Room> query_by_product_ID(String productId) {
        return DbOperation.query_by_product_id_RoomTable(productId, mDBStore);
    }

    /**
     * These update methods return a boxed Boolean, unlike the primitive boolean of insert and
     * delete. Whether the value can be null depends on DbOperation, and callers that unbox it rely
     * on that.
     */
    public Boolean updata_order_statu(Room room) {
        return DbOperation.update_order_stuta_RoomTable(room, mDBStore);
    }

    public Boolean updata_TranstorId(Room room) {
        return DbOperation.updata_TranstorId_RoomTable(room, mDBStore);
    }

    public Boolean updata_change_name(Room room) {
        return DbOperation.updata_ChangNamke_RoomTable(room, mDBStore);
    }

    public Boolean updata_productImg(Room room) {
        return DbOperation.updata_productImg_RoomTable(room, mDBStore);
    }
}
