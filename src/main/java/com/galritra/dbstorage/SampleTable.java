/*
 * Stores one row per product per user (product id, login id, state and location id) in an SQLite
 * database passed in by the caller, and builds the table's CREATE and DROP SQL on first request.
 * Writes and the single-product lookup take the login id from GalriTraCommon.getUid for the
 * running app; the count, list and grouping queries take the user id as an argument. After each
 * write that raises no exception, the shared static tableObservable is marked changed and
 * notified, sometimes with the product and sometimes with no argument. Reads return a Product, a
 * list, a map or a count built from cursor rows.
 */
package com.galritra.dbstorage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galritra.StringsApp;
import com.galritra.db.SqlHelper;
import com.galritra.global.GalriTraCommon;
import com.galritra.product.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class SampleTable {

    /**
     * Observable.setChanged is protected, so this subclass exposes it; notifyObservers only
     * reaches observers while the changed flag is set, which is why every write calls
     * setObservableChanged first.
     */
    public static class TableObservable extends Observable {
        void setObservableChanged() {
            setChanged();
        }
    }

    /**
     * 表名
     */
    public static final String TABLE_NAME = "SampleTable";

    /**
     * 可以被观察对象
     */
    public static final TableObservable tableObservable = new TableObservable();

    /**
     * 商品id
     */
    public static final String COLUMN_PRODUCT_ID = "productId";
    /**
     * 登录用户id
     */
    public static final String COLUMN_LOGIN_ID = "loginId";
    /**
     * 商品的审核状态
     */
    public static final String COLUMN_PRODUCT_STATE = "productState";
    /**
     * Text column; queryAllGoodsInGoodsPosition groups rows by its value and skips rows where it
     * is empty or null.
     */
    public static final String COLUMN_PRODUCT_LOCATION_ID = "productLocationId";

    public static final String COLUMN_INTEGER_TYPE = "integer";
    /**
     * An opening fragment, not a type: getCreateTableSQLString appends the key columns and the
     * closing parenthesis.
     */
    public static final String PRIMARY_KEY_TYPE = "primary key(";
    public static final String COLUMN_TEXT_TYPE = "text";
    /**
     * Built lazily on first call and cached for the life of the process.
     */
    private static String mSQLCreateTable = null;
    /**
     * Cached the same way as the create statement, on the first call to getDeleteTableSQLString.
     */
    private static String mSQLDeleteTable = null;
    private static final String TAG = "SampleTable";

    private SQLiteDatabase mDBStore;

    /**
     * Stores the given database; this class never opens or closes it.
     */
    public SampleTable(SQLiteDatabase DBStore) {
        mDBStore = DBStore;
    }

    /**
     * Quotes a value as an SQL string literal; null becomes 'null'.
     */
    private static String quote(Object value) {
        // sqlEscapeString wraps the text in single quotes and doubles any embedded quote, so ab'c
        // becomes 'ab''c' and cannot end the literal early.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Column definitions go into a HashMap, so their order in the generated SQL follows hash
     * iteration rather than the order of the put calls.
     */
    public static String getCreateTableSQLString() {
        if (mSQLCreateTable == null) {
            HashMap<String, String> columns = new HashMap();
            columns.put(COLUMN_PRODUCT_ID, COLUMN_TEXT_TYPE);
            columns.put(COLUMN_LOGIN_ID, COLUMN_TEXT_TYPE);
            columns.put(COLUMN_PRODUCT_STATE, COLUMN_INTEGER_TYPE);
            columns.put(COLUMN_PRODUCT_LOCATION_ID, COLUMN_TEXT_TYPE);
            // Produces "primary key(productId,loginId)", a composite key that allows at most one
            // row per product for each login id.
            String constraints = PRIMARY_KEY_TYPE + COLUMN_PRODUCT_ID + "," + COLUMN_LOGIN_ID + ")";
            mSQLCreateTable = SqlHelper.formCreateTableSqlString(TABLE_NAME, columns, constraints);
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
     * The login id comes from the app's current uid, not from the product; a second insert of the
     * same product for the same uid hits the primary key, and insertOrThrow's
     * SQLiteConstraintException makes this return false without notifying.
     */
    public boolean insert(Product product) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PRODUCT_ID, product.productId);
        values.put(COLUMN_LOGIN_ID, GalriTraCommon.getUid(StringsApp.getInstance()));
        values.put(COLUMN_PRODUCT_STATE, product.productState);
        values.put(COLUMN_PRODUCT_LOCATION_ID, product.productLocationId);

        boolean result;
        try {
            mDBStore.insertOrThrow(TABLE_NAME, null, values);
            // Must run before notifyObservers, otherwise observers are not called.
            tableObservable.setObservableChanged();
            tableObservable.notifyObservers(product);
            result = true;
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * The row count returned by update is ignored, so this returns true and notifies observers
     * with the product even when no row matched the product id and current uid.
     */
    public boolean updateProductState(Product product, int productState){
        ContentValues values = new ContentValues();
        values.put(COLUMN_PRODUCT_STATE, productState);
        boolean result;
        try {
            mDBStore.update(TABLE_NAME, values, COLUMN_PRODUCT_ID + " = " + quote(product.productId) + " AND "
                    +COLUMN_LOGIN_ID + "="+ quote(GalriTraCommon.getUid(StringsApp.getInstance())),null);
            tableObservable.setObservableChanged();
            tableObservable.notifyObservers(product);
            result = true;
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Runs one UPDATE per product with the same values and no transaction; a constraint failure
     * part-way returns false with earlier rows already changed and no notification. An empty list
     * runs no update but still notifies and returns true.
     */
    public boolean updateProductStateList(List<Product> listProducts, int productState){
        ContentValues values = new ContentValues();
        values.put(COLUMN_PRODUCT_STATE, productState);
        for(Product product:listProducts) {
            try {
                mDBStore.update(TABLE_NAME, values, COLUMN_PRODUCT_ID + " = " + quote(product.productId) + " AND "
                        + COLUMN_LOGIN_ID + "=" + quote(GalriTraCommon.getUid(StringsApp.getInstance())), null);
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
                return false;
            }
        }
        tableObservable.setObservableChanged();
        // No argument is passed, so observers receive null rather than the changed products.
        tableObservable.notifyObservers();
        return true;
    }

    /**
     * Same matching rules as updateProductState, but observers are notified with no argument
     * instead of the product.
     */
    public boolean updateProductLocationId(Product product, String productLocationId){
        ContentValues values = new ContentValues();
        values.put(COLUMN_PRODUCT_LOCATION_ID, productLocationId);
        boolean result;
        try {
            mDBStore.update(TABLE_NAME, values, COLUMN_PRODUCT_ID + " = " + quote(product.productId) + " AND "
                    +COLUMN_LOGIN_ID + "="+ quote(GalriTraCommon.getUid(StringsApp.getInstance())),null);
            tableObservable.setObservableChanged();
            tableObservable.notifyObservers();
            result = true;
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Same per-product loop as updateProductStateList: an early false leaves earlier rows updated,
     * and an empty list still notifies and returns true.
     */
    public boolean updateProductLocationIdList(List<Product> listProducts, String productLocationId){
        ContentValues values = new ContentValues();
        values.put(COLUMN_PRODUCT_LOCATION_ID, productLocationId);
        for(Product product:listProducts) {
            try {
                mDBStore.update(TABLE_NAME, values, COLUMN_PRODUCT_ID + " = " + quote(product.productId) + " AND "
                        + COLUMN_LOGIN_ID + "=" + quote(GalriTraCommon.getUid(StringsApp.getInstance())), null);
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
                return false;
            }
        }
        tableObservable.setObservableChanged();
        tableObservable.notifyObservers();
        return true;
    }

    /**
     * Builds a comma-separated list of bind markers; len 3 gives "?,?,?", and the builder capacity
     * len*2-1 = 5 matches that length exactly. A length below 1 throws.
     */
    private String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Catches every Exception here, wider than the SQLiteConstraintException caught by the insert
     * and update methods.
     */
    public boolean delete(Product product) {

        try {
            mDBStore.delete(TABLE_NAME, COLUMN_PRODUCT_ID + " = " + quote(product.productId) + " AND "
                    +COLUMN_LOGIN_ID + "="+ quote(GalriTraCommon.getUid(StringsApp.getInstance())),null);
            tableObservable.setObservableChanged();
            tableObservable.notifyObservers(product);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes only the current uid's rows; rows stored under other login ids stay.
     */
    public boolean deleteAll() {
        try {
            mDBStore.delete(TABLE_NAME,COLUMN_LOGIN_ID + "="+ quote(GalriTraCommon.getUid(StringsApp.getInstance())),null);
            tableObservable.setObservableChanged();
            tableObservable.notifyObservers();
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Counts the uid's rows whose state is 0. The bound '0' is text, but the integer affinity of
     * the state column makes SQLite compare it as the number 0. Returns 0 when the query fails.
     */
    public int queryUnsignedCount(String uid) {
        Cursor cursor = null;
        try {
            cursor = mDBStore.rawQuery("SELECT COUNT(1) FROM "
                    + SampleTable.TABLE_NAME + " WHERE "
                    + SampleTable.COLUMN_LOGIN_ID + " = ? AND "
                    + SampleTable.COLUMN_PRODUCT_STATE + " = ?",
                    new String[]{uid, String.valueOf(0)});
            // COUNT always yields one row, so this branch is the normal path; the fallback return
            // is reached mainly after an exception.
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
    /**
     * Same as queryUnsignedCount, but counts rows whose state is 1.
     */
    public int queryAccountedCount(String uid) {
        Cursor cursor = null;
        try {
            cursor = mDBStore.rawQuery("SELECT COUNT(1) FROM "
                            + SampleTable.TABLE_NAME + " WHERE "
                            + SampleTable.COLUMN_LOGIN_ID + " = ? AND "
                            + SampleTable.COLUMN_PRODUCT_STATE + " = ?",
                    new String[]{uid, String.valueOf(1)});
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Looks up one product for the current uid; the composite key allows at most one match, and
     * null comes back when nothing matches or the query throws.
     */
    public Product query(String productId) {

        Cursor cursor = null;
        try {
            cursor = mDBStore.rawQuery("SELECT * FROM " + SampleTable.TABLE_NAME
                    + " WHERE " + SampleTable.COLUMN_PRODUCT_ID + "=" + quote(productId) + " AND "
                    + SampleTable.COLUMN_LOGIN_ID + "=" + quote(GalriTraCommon.getUid(StringsApp.getInstance())), null);
            if (cursor == null)
                return null;
            if (cursor.moveToFirst()) {
                // Column positions are read from the cursor by name, so they do not depend on the
                // order in which the table's columns were created.
                int productIdIndex = cursor.getColumnIndex(SampleTable.COLUMN_PRODUCT_ID);
                int productStateIndex = cursor.getColumnIndex(SampleTable.COLUMN_PRODUCT_STATE);
                int productLocationIdIndex = cursor.getColumnIndex(SampleTable.COLUMN_PRODUCT_LOCATION_ID);
                Product product = new Product();
                product.productId = cursor.getString(productIdIndex);
                product.productState = cursor.getInt(productStateIndex);
                product.productLocationId= cursor.getString(productLocationIdIndex);
                return product;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Lists the given login id's products in one state. Callers must handle three outcomes: a full
     * list, null when no row matches, and an empty or partly filled list when the cursor is null
     * or an exception stops the loop.
     */
    public List<Product> queryAllGoods(String loginId, int productState){
        List<Product> listProduct = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDBStore.rawQuery("SELECT * FROM " + SampleTable.TABLE_NAME
                    + " WHERE " + SampleTable.COLUMN_LOGIN_ID
                    + "= ?  AND " + SampleTable.COLUMN_PRODUCT_STATE + " = ?", new String[]{loginId,String.valueOf(productState)});
            // Empty list here, unlike the null returned below when the query matched nothing.
            if (cursor == null)
                return listProduct;
            if (cursor.moveToFirst()) {
                int productIdIndex = cursor.getColumnIndex(SampleTable.COLUMN_PRODUCT_ID);
                int productStateIndex = cursor.getColumnIndex(SampleTable.COLUMN_PRODUCT_STATE);
                int productLocationIdIndex = cursor.getColumnIndex(SampleTable.COLUMN_PRODUCT_LOCATION_ID);
                do {
                    Product product = new Product();
                    product.productId = cursor.getString(productIdIndex);
                    product.productState = cursor.getInt(productStateIndex);
                    product.productLocationId = cursor.getString(productLocationIdIndex);
                    listProduct.add(product);
                } while (cursor.moveToNext());
            } else {
                // no matching rows
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return listProduct;
    }

    /**
     * Groups the login id's products in the given state by location id; the SQL drops empty and
     * null locations, so every key is a non-empty string. Rows (p1,L1), (p2,L2), (p3,L1) give
     * {L1:[p1,p3], L2:[p2]}. Returns an empty map when nothing matches or on error.
     */
    public Map<String,List<Product>> queryAllGoodsInGoodsPosition(String loginId, int scoProductInspectState){
        Map<String,List<Product>> mapProduct = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = mDBStore.rawQuery("SELECT * FROM " + SampleTable.TABLE_NAME
                    + " WHERE " + SampleTable.COLUMN_LOGIN_ID
                    + "= ?  AND " + SampleTable.COLUMN_PRODUCT_LOCATION_ID + " != ''  AND "
                    + SampleTable.COLUMN_PRODUCT_LOCATION_ID + " IS NOT NULL"
                    + " AND " + SampleTable.COLUMN_PRODUCT_STATE + " = ?", new String[]{loginId,String.valueOf(scoProductInspectState)});
            if (cursor != null && cursor.moveToFirst()) {
                int productIdIndex = cursor.getColumnIndex(SampleTable.COLUMN_PRODUCT_ID);
                int productStateIndex = cursor.getColumnIndex(SampleTable.COLUMN_PRODUCT_STATE);
                int productLocationIdIndex = cursor.getColumnIndex(SampleTable.COLUMN_PRODUCT_LOCATION_ID);
                do {
                    Product product = new Product();
                    product.productId = cursor.getString(productIdIndex);
                    product.productState = cursor.getInt(productStateIndex);
                    product.productLocationId = cursor.getString(productLocationIdIndex);
                    List<Product> list = null;
                    // The first row for a location creates and stores its list; later rows append
                    // to that stored list, keeping cursor order within each group.
                    if(!mapProduct.containsKey(product.productLocationId)){
                        list = new ArrayList<>();
                        mapProduct.put(product.productLocationId,list);
                    }else{
                        list = mapProduct.get(product.productLocationId);
                    }
                    list.add(product);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mapProduct;
    }

}
