/*
 * Keeps product rows (product id, state, location id) in an SQLite table whose composite key is
 * product id plus login id, so each login has its own copy of a product. Static helpers build and
 * cache the CREATE and DROP statements once per process. Instance methods write through the given
 * database handle, taking the login id from `GalriTraCommon.getUid` at call time. The count and
 * list queries instead take the login id as an argument. Every write except `deleteAll` then marks
 * the shared static `tableObservable` changed and notifies its observers, so screens watching it
 * refresh after inserts, updates and single deletes.
 */
package com.galritra.dbstorage;

import android.content.ContentValues;
import android.database.Cursor;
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

public class MyShopSampleTable {
    private static final String TAG = MyShopSampleTable.class.getSimpleName();

    public static final String TABLE_NAME = "MyShopSampleTable";

    public static final String COLUMN_INTEGER_TYPE = "integer";
    public static final String COLUMN_TEXT_TYPE = "text";

    /**
     * Prefix for the key clause; `getCreateTableSQLString` appends "productId,loginId)" to it,
     * giving the composite key "primary key(productId,loginId)".
     */
    public static final String PRIMARY_KEY_TYPE = "primary key(";

    public static final String COLUMN_PRODUCT_ID = "productId";
    public static final String COLUMN_LOGIN_ID = "loginId";
    public static final String COLUMN_PRODUCT_STATE = "productState";
    public static final String COLUMN_PRODUCT_LOCATION_ID = "productLocationId";//货位Id

    /**
     * Built lazily and cached for the process.
     */
    private static String mSQLCreateTable = null;
    /**
     * Built once on the first call to `getDeleteTableSQLString` and reused afterwards, like the
     * create string.
     */
    private static String mSQLDeleteTable = null;

    /**
     * Database handle supplied by the caller; this class never opens or closes it.
     */
    private SQLiteDatabase mDBStore;

    public MyShopSampleTable(SQLiteDatabase dBStore) {
        mDBStore = dBStore;
    }

    /**
     * The first call builds the column-to-type map and asks `SqlHelper` for the statement; later
     * calls return the cached string. There is no synchronization around the null check.
     */
    public static String getCreateTableSQLString() {
        if (mSQLCreateTable == null) {
            HashMap<String, String> nameTypes = new HashMap<String, String>();
            nameTypes.put(COLUMN_PRODUCT_ID, COLUMN_TEXT_TYPE);
            nameTypes.put(COLUMN_LOGIN_ID, COLUMN_TEXT_TYPE);
            nameTypes.put(COLUMN_PRODUCT_STATE, COLUMN_INTEGER_TYPE);
            nameTypes.put(COLUMN_PRODUCT_LOCATION_ID, COLUMN_TEXT_TYPE);
            mSQLCreateTable = SqlHelper.formCreateTableSqlString(TABLE_NAME, nameTypes,
                    PRIMARY_KEY_TYPE + COLUMN_PRODUCT_ID + "," + COLUMN_LOGIN_ID + ")");
        }

        return mSQLCreateTable;
    }

    /**
     * Same lazy caching as the create string, with the statement text coming from
     * `SqlHelper.formDeleteTableSqlString`.
     */
    public static String getDeleteTableSQLString() {
        if (mSQLDeleteTable == null) {
            mSQLDeleteTable = SqlHelper.formDeleteTableSqlString(TABLE_NAME);
        }

        return mSQLDeleteTable;
    }

    /**新增商品*/
    public boolean insert(Product product) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PRODUCT_ID, product.productId);
        // The login id comes from the current uid, not from the product, so the same product
        // inserted under two logins gives two rows.
        cv.put(COLUMN_LOGIN_ID, GalriTraCommon.getUid(StringsApp.getInstance()));
        cv.put(COLUMN_PRODUCT_STATE, product.productState);
        cv.put(COLUMN_PRODUCT_LOCATION_ID, product.productLocationId);

        try {
            // A second insert of the same (productId, loginId) pair violates the primary key. It
            // throws `SQLiteConstraintException`, the method returns false, and observers are not
            // notified.
            mDBStore.insertOrThrow(TABLE_NAME, null, cv);
            // `Observable.notifyObservers` does nothing unless the changed flag is set, so this
            // call must come first.
            tableObservable.setObservableChanged();
            tableObservable.notifyObservers(product); // Globally notifies

        } catch (SQLiteConstraintException sce) {
            sce.printStackTrace();
            return false;
        }

        return true;
    }

    /**修改商品模保状态*/
    public boolean updateProductState(Product product, int productState) {
        // Only the row matching both the product id and the current uid is changed. The affected
        // row count is not checked, so true is returned even when no row matched.
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PRODUCT_STATE, productState);

        try {
            mDBStore.update(TABLE_NAME, cv, COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_LOGIN_ID + "=?",
                    new String[]{String.valueOf(product.productId), String.valueOf(GalriTraCommon.getUid(StringsApp.getInstance()))});
            tableObservable.setObservableChanged();
            tableObservable.notifyObservers(product); // Globally notifies

        } catch (SQLiteConstraintException sce) {
            sce.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 批量修改商品模保状态
     * @param productList 商品列表
     * @param productState 模保状态
     */
    public boolean updateProductStateList(List<Product> productList,int productState) {
        // One `ContentValues` is reused for every row. Each product is a separate update with no
        // enclosing transaction. If an exception stops the loop partway, earlier rows stay updated
        // and observers are not notified.
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PRODUCT_STATE, productState);

        for (Product product : productList) {
            try {
                mDBStore.update(TABLE_NAME, cv, COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_LOGIN_ID + "=?",
                        new String[]{String.valueOf(product.productId), String.valueOf(GalriTraCommon.getUid(StringsApp.getInstance()))});
            } catch (SQLiteConstraintException sce) {
                sce.printStackTrace();
                return false;
            }
        }
        tableObservable.setObservableChanged();
        // A single notification covers the whole list; `notifyObservers()` with no argument
        // delivers a null argument to observers.
        tableObservable.notifyObservers(); // Globally notifies

        return true;
    }

    /**修改商品货位id*/
    public boolean updateProductLocationId(Product product,String productLocationId) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PRODUCT_LOCATION_ID, productLocationId);

        try {
            mDBStore.update(TABLE_NAME, cv, COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_LOGIN_ID + "=?",
                    new String[]{String.valueOf(product.productId), String.valueOf(GalriTraCommon.getUid(StringsApp.getInstance()))});
            tableObservable.setObservableChanged();
            // Unlike `updateProductState`, observers here receive a null argument instead of the
            // product.
            tableObservable.notifyObservers(); // Globally notifies

        } catch (SQLiteConstraintException sce) {
            sce.printStackTrace();
            return false;
        }

        return true;
    }

    /**批量修改商品货位id
     * @param productList 商品列表
     * @param productLocationId 货位Id*/
    public boolean updateProductLocationIdList(List<Product> productList,String productLocationId) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PRODUCT_LOCATION_ID, productLocationId);

        // Same per-row update loop as `updateProductStateList`, applied to the location column.
        for (Product product : productList) {
            try {
                mDBStore.update(TABLE_NAME, cv, COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_LOGIN_ID + "=?",
                        new String[]{String.valueOf(product.productId), String.valueOf(GalriTraCommon.getUid(StringsApp.getInstance()))});
            } catch (SQLiteConstraintException sce) {
                sce.printStackTrace();
                return false;
            }
        }
        tableObservable.setObservableChanged();
        tableObservable.notifyObservers(); // Globally notifies

        return true;
    }

    /**
     * Builds a comma-separated list of bind markers, for example len 3 gives "?,?,?". The builder
     * capacity len*2-1 is exactly that length (5 for 3). A len below 1 throws a
     * `RuntimeException`.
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

    /**删除商品薄*/
    public boolean delete(Product product) {
        // Any exception, not just constraint errors, is caught and turns the result into false.
        // Observers get the product only if the delete call returned normally.
        boolean isOk = true;
        try {
            mDBStore.delete(TABLE_NAME, COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_LOGIN_ID + "=?",
                    new String[]{String.valueOf(product.productId), String.valueOf(GalriTraCommon.getUid(StringsApp.getInstance()))});
            tableObservable.setObservableChanged();
            tableObservable.notifyObservers(product); // Globally notifies
        } catch (Exception e) {
            isOk = false;
            e.printStackTrace();
        }
        return isOk;
    }

    /**删除商品薄*/
    public boolean deleteAll() {
        boolean isOk = true;
        try {
            // Removes every row of the current uid. The uid is placed in the SQL text between
            // single quotes instead of being bound, and no observers are notified.
            mDBStore.delete(TABLE_NAME,COLUMN_LOGIN_ID + "='" + GalriTraCommon.getUid(StringsApp.getInstance()) + "'", null);

        } catch (Exception e) {
            isOk = false;
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * Counts rows for the given login whose productState is 0. `COUNT` always yields one row, so
     * the fallback 0 is reached only when an exception was logged.
     */
    public int queryUnsignedCount(String loginId) {
        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(1) FROM " + TABLE_NAME + " WHERE " + COLUMN_LOGIN_ID + " = ? AND " + COLUMN_PRODUCT_STATE + " = ?";
            cursor = mDBStore.rawQuery(sql, new String[]{loginId, String.valueOf(0)});
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Same count as `queryUnsignedCount`, but for productState 1.
     */
    public int queryAccountedCount(String loginId) {
        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(1) FROM " + TABLE_NAME + " WHERE " + COLUMN_LOGIN_ID + " = ? AND " + COLUMN_PRODUCT_STATE + " = ?";
            cursor = mDBStore.rawQuery(sql, new String[]{loginId, String.valueOf(1)});
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**获取商一个商品*/
    public Product query (String  productId) {
        Cursor cursor = null;

        try {
            cursor = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME +  " WHERE " + COLUMN_PRODUCT_ID + "=? AND " + COLUMN_LOGIN_ID + "=?",
                    new String[]{String.valueOf(productId), String.valueOf(GalriTraCommon.getUid(StringsApp.getInstance()))});
            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                // Indexes are looked up by name because `SELECT *` does not fix the column order
                // in this code.
                int productIdIndex = cursor.getColumnIndex(MyShopSampleTable.COLUMN_PRODUCT_ID);
                int productStateIndex = cursor.getColumnIndex(MyShopSampleTable.COLUMN_PRODUCT_STATE);
                int productLocationIndex = cursor.getColumnIndex(MyShopSampleTable.COLUMN_PRODUCT_LOCATION_ID);

                Product product = new Product();
                product.productId = cursor.getString(productIdIndex);
                product.productState = cursor.getInt(productStateIndex);
                product.productLocationId = cursor.getString(productLocationIndex);

                return product;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**获取所有的商品；无结果时返回null*/
    public List<Product> queryAllGoods(String loginId,int productState) {
        Cursor cursor = null;
        List<Product> productList = new ArrayList<Product>();
        try {
            cursor = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_LOGIN_ID + "= ? "
                    + " AND " + COLUMN_PRODUCT_STATE + " = ?", new String[]{loginId,String.valueOf(productState)});
            if (cursor == null) {
                return productList;
            }

            if (cursor.moveToFirst()) {
                int productIdIndex = cursor.getColumnIndex(MyShopSampleTable.COLUMN_PRODUCT_ID);
                int productStateIndex = cursor.getColumnIndex(MyShopSampleTable.COLUMN_PRODUCT_STATE);
                int productLocationIndex = cursor.getColumnIndex(MyShopSampleTable.COLUMN_PRODUCT_LOCATION_ID);

                do {
                    Product product = new Product();
                    product.productId = cursor.getString(productIdIndex);
                    product.productState = cursor.getInt(productStateIndex);
                    product.productLocationId = cursor.getString(productLocationIndex);

                    productList.add(product);
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return productList;
    }

    /**
     * Groups the login's products with the given state by location id. The query already drops
     * rows whose location is null or empty. No matching rows, or an exception before the first
     * row, gives an empty map.
     */
    public Map<String ,List<Product>> queryAllGoodsInGoodsPosition(String loginId,int productState) {
        Cursor cursor = null;
        Map<String ,List<Product>> productMap = new HashMap<String ,List<Product>>();
        try {
            cursor = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_LOGIN_ID + "= ? "
                    + " AND "+ COLUMN_PRODUCT_LOCATION_ID + " != ''  AND " + COLUMN_PRODUCT_LOCATION_ID + " IS NOT NULL" + " AND " + COLUMN_PRODUCT_STATE + " = ?", new String[]{loginId,String.valueOf(productState)});
            if (cursor == null) {
                return productMap;
            }

            if (cursor.moveToFirst()) {
                int productIdIndex = cursor.getColumnIndex(MyShopSampleTable.COLUMN_PRODUCT_ID);
                int productStateIndex = cursor.getColumnIndex(MyShopSampleTable.COLUMN_PRODUCT_STATE);
                int productLocationIndex = cursor.getColumnIndex(MyShopSampleTable.COLUMN_PRODUCT_LOCATION_ID);

                do {
                    Product product = new Product();
                    product.productId = cursor.getString(productIdIndex);
                    product.productState = cursor.getInt(productStateIndex);
                    product.productLocationId = cursor.getString(productLocationIndex);

                    List<Product> productList;
                    // Rows A and B at location L1 and C at L2 produce {L1: [A, B], L2: [C]}; list
                    // order follows cursor order.
                    if (!productMap.containsKey(product.productLocationId)) {
                        productList = new ArrayList<>();
                        productMap.put(product.productLocationId, productList);
                    } else {
                        productList = productMap.get(product.productLocationId);
                    }

                    productList.add(product);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return productMap;
    }

    /**
     * `Observable.setChanged` is protected, so this subclass exposes it to the table's write
     * methods in the same package.
     */
    public static class TableObservable extends Observable {
        void setObservableChanged() {
            super.setChanged();
        }
    }

    /**
     * Static, so it is shared by every instance of this class. An observer registered once sees
     * writes made through any handle.
     */
    public static final TableObservable tableObservable = new TableObservable();
}
