/*
 * Describes the user table and gives access to it. The static getters build and cache its CREATE
 * and DROP SQL. Each instance wraps one database and forwards every call to a DbOperation static
 * method with that database. Several overloads share a name but differ by parameter type, so a
 * call is resolved by what the caller passes.
 */
package com.galritra.db;

import android.database.sqlite.SQLiteDatabase;

import com.galritra.entity.Login;
import com.galritra.entity.UserGroupIdEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 用户表
 * uid:是表唯一标识用户id，由userID+loginid
 */

public class UserTable {

    public static final String TABLE_NAME = "UserTable";

    public static final String COLUMN_TEXT_TYPE = "text";
    public static final String COLUMN_INTEGER_TYPE = "integer";
    public static final String PRIMARY_KEY_TYPE = "primary key(";

    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_USER_ID = "userId";
    public static final String COLUMN_LOGIN_ID = "loginId";
    public static final String COLUMN_BELONG_TO = "belongTo";
    public static final String COLUMN_USER_NAME = "userName";
    public static final String COLUMN_FIRST_NAME = "firstName";
    public static final String COLUMN_LAST_NAME = "lastName";
    public static final String COLUMN_COUNTRY = "country";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_FACE = "face";
    public static final String COLUMN_SIGN = "sign";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_IS_FRIEND = "isFriend";
    public static final String COLUMN_MARK_NAME = "markName";
    public static final String COLUMN_GROUP_ID = "groupId";
    public static final String COLUMN_AUTHSTATUS = "authstatus";

    /**
     * Set only by the constructor, and every forwarded call uses this same handle.
     */
    private SQLiteDatabase mDBStore = null;
    private static String mSQLCreateTable = null;
    private static String mSQLDeleteTable = null;

    public UserTable(SQLiteDatabase db) {
        mDBStore = db;
    }

    public static String getCreateTableSQLString() {
        if (mSQLCreateTable == null) {

            // Because this is a HashMap, the column order in the generated CREATE statement
            // follows hash iteration, not this listing.
            HashMap<String, String> texts = new HashMap<String, String>();
            texts.put(COLUMN_UID, COLUMN_TEXT_TYPE);
            texts.put(COLUMN_USER_ID, COLUMN_TEXT_TYPE);
            texts.put(COLUMN_LOGIN_ID, COLUMN_TEXT_TYPE);
            texts.put(COLUMN_BELONG_TO, COLUMN_TEXT_TYPE);
            texts.put(COLUMN_USER_NAME, COLUMN_TEXT_TYPE);
            texts.put(COLUMN_FIRST_NAME, COLUMN_TEXT_TYPE);
            texts.put(COLUMN_LAST_NAME, COLUMN_TEXT_TYPE);
            texts.put(COLUMN_COUNTRY, COLUMN_TEXT_TYPE);
            texts.put(COLUMN_EMAIL, COLUMN_TEXT_TYPE);
            texts.put(COLUMN_FACE, COLUMN_TEXT_TYPE);
            texts.put(COLUMN_SIGN, COLUMN_TEXT_TYPE);
            texts.put(COLUMN_TYPE, COLUMN_TEXT_TYPE);
            // isFriend, groupId and authstatus are the only integer columns, and every other
            // column is text.
            texts.put(COLUMN_IS_FRIEND,COLUMN_INTEGER_TYPE);
            texts.put(COLUMN_MARK_NAME, COLUMN_TEXT_TYPE);
            texts.put(COLUMN_GROUP_ID,COLUMN_INTEGER_TYPE);
            texts.put(COLUMN_AUTHSTATUS,COLUMN_INTEGER_TYPE);

            // The composite key is uid, loginId and type, so one uid can have a separate row for
            // each login id and each type value.
            final String remark = UserTable.PRIMARY_KEY_TYPE + COLUMN_UID + "," + COLUMN_LOGIN_ID + "," + COLUMN_TYPE + ")";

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
     * The type argument goes to DbOperation with the list. The single-user overload below takes it
     * the same way.
     */
    public void insert(List<Login> friends, int type) {
        DbOperation.insert_UserTable(friends, type, mDBStore);
    }

    public void update(Login friends) {
        DbOperation.update_UserTable(friends, mDBStore);
    }

    /**
     * Takes only a group id and no user, and passes it to a different update_UserTable overload
     * than update(Login).
     */
    public void update(int groupID) {
        DbOperation.update_UserTable(groupID, mDBStore);
    }

    public void insert(Login friends, int type) {
        DbOperation.insert_UserTable(friends, type, mDBStore);
    }
    /**
     * This overload is told apart from insert(List<Login>, int) by its element type and by having
     * no type argument.
     */
    public void insert(List<UserGroupIdEntity> userIds){
         DbOperation.insert_ListUserTable(userIds, mDBStore);
    }

    public void delete(Login friends) {
        DbOperation.delete_UserTable(friends, mDBStore);
    }

    public void deleteAll() {
        DbOperation.deleteAll_UserTable(mDBStore);
    }

    public Login query(String uid) {
        return DbOperation.query_UserTable(uid, mDBStore);
    }
    public Login queryUserId(String userId)
    {
        return DbOperation.queryUserId_UserTable(userId,mDBStore);
    }

    /**
     * This overload takes an int group id plus a login id. queryList(String) below takes the group
     * id as a string and no login id.
     */
    public List<Login> queryList(int groupId, String loginId) {
        return DbOperation.queryList_UserTable(groupId, loginId, mDBStore);
    }

    /**
     * 获取登录用户一起同行的所有人的loginId
     * @return
     */
    public  List<String > queryList(){
        // Returns login id strings rather than Login objects, unlike the other queryList
        // overloads.
        return DbOperation.queryList_UserTable(mDBStore);
    }

    public List<Login> queryListLogin() {
        return DbOperation.queryListLogin_UserTable(mDBStore);
    }

    public List<Login> queryList(String groupId) {
        return DbOperation.queryList_UserTable(groupId, mDBStore);
    }
    /**
     * Passes both the group id and the type to DbOperation.queryListMax_UserTable.
     */
    public List<Login> queryListMax(String groupId, int type) {
        return DbOperation.queryListMax_UserTable(groupId,type, mDBStore);
    }

    public List<Login> queryListAllFriend() {
        return DbOperation.queryListAllFriends_UserTable(mDBStore);
    }
    /**
     * 查看LoginId联系人个数
     * @param loginId 登陆ID
     * @return 个数
     */
    public long queryListSize(String loginId){
        // Returns a long count, as computed by DbOperation.queryListSize_UserTale for this login
        // id.
        return  DbOperation.queryListSize_UserTale(loginId, mDBStore);
    }

}
