/*
 * Stores Product rows in an SQLite table whose primary key is ProductId, and scopes every read and
 * write to the current user's id in the LoginId column. Create and drop statements are built
 * lazily per table name and cached in static maps, so getCreateTableSQLString and
 * getDeleteTableSQLString must run on an instance before the static createTable and deleteTable
 * have anything to execute. Subclasses can change the table name and columns through two protected
 * hooks. Query methods turn a column-to-value map into extra WHERE terms whose placeholders match
 * a separately built argument array. Each successful insert, update or delete notifies the shared
 * static observable with the product.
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

public class ProductTable {
	private static final String TAG = ProductTable.class.getSimpleName();
	/**
	 * Deliberately unclosed; callers append the key column and ")" themselves.
	 */
	public static final String PRIMARY_KEY_TYPE = "Primary Key(";
	public static final String COLUMN_INTEGER_TYPE = "integer";
	public static final String COLUMN_TEXT_TYPE = "text";
	public static final String COLUMN_PRODUCT_ID = "ProductId";
	public static final String COLUMN_LOGIN_ID = "LoginId";
	public static final String COLUMN_LOCATION_ID = "LocationId";
	public static final String COLUMN_PRODUCT_STATE = "ProductState";
	protected SQLiteDatabase mDBStore;
	/**
	 * Static, so observers registered here hear changes from every instance and every subclass
	 * table alike.
	 */
	public static final TableObservable tableObservable = new TableObservable();

	public ProductTable(SQLiteDatabase store) {
		this.mDBStore = store;
	}

	// ===========================================================
	// Table Creating And Deleting
	// ===========================================================
	protected static Map<String, String> mSQLCreateTable = new HashMap<String, String>();

	/**
	 * Runs each cached create statement in HashMap iteration order, which is unspecified; with an
	 * empty cache it does nothing.
	 */
	public static void createTable(SQLiteDatabase db) {
		for (String sql : mSQLCreateTable.keySet()) {
			db.execSQL(mSQLCreateTable.get(sql));
		}
	}

	protected static Map<String, String> mSQLDeleteTable = new HashMap<String, String>();

	/**
	 * Same pattern as createTable, replaying the cached drop statements.
	 */
	public static void deleteTable(SQLiteDatabase db) {
		for (String sql : mSQLDeleteTable.keySet()) {
			db.execSQL(mSQLDeleteTable.get(sql));
		}
	}

	/**
	 * The cache key is the table name alone, so two subclasses returning the same name share one
	 * statement, whichever built it first.
	 */
	public String getCreateTableSQLString() {
		String tableName = getTableName();
		if (mSQLCreateTable.containsKey(tableName)) {
			return mSQLCreateTable.get(tableName);
		}
		HashMap<String, String> args = new HashMap<String, String>();
		args.put(COLUMN_PRODUCT_ID, COLUMN_TEXT_TYPE);
		args.put(COLUMN_LOGIN_ID, COLUMN_TEXT_TYPE);
		args.put(COLUMN_LOCATION_ID, COLUMN_TEXT_TYPE);
		args.put(COLUMN_PRODUCT_STATE, COLUMN_INTEGER_TYPE);
		// The hook receives the same map, so a subclass can add columns or overwrite a base
		// column's type before the SQL is formed.
		setTableColumn(args);
		String createTableStr = SqlHelper.formCreateTableSqlString(tableName,
				args, ProductTable.PRIMARY_KEY_TYPE + COLUMN_PRODUCT_ID + ")");
		mSQLCreateTable.put(tableName, createTableStr);
		return createTableStr;
	}

	public String getDeleteTableSQLString() {
		String tableName = getTableName();
		if (mSQLDeleteTable.containsKey(tableName)) {
			return mSQLDeleteTable.get(tableName);
		}
		String deleteSql = SqlHelper.formDeleteTableSqlString(tableName);
		mSQLDeleteTable.put(tableName, deleteSql);
		return deleteSql;
	}

	/**
	 * Each term starts with AND to follow "LoginId = ?". For {LocationId: "7", ProductState: null}
	 * it yields ` AND "LocationId" = ?  AND "ProductState" IS NULL ` and getQueryArgs gives [uid,
	 * "7"].
	 */
	protected String getQueryFilter(Map<String, String> filter) {
		StringBuilder builder = new StringBuilder();
		if (filter != null && filter.size() > 0) {
			for (String string : filter.keySet()) {
				// Keys are quoted as identifiers with embedded quotes doubled, so a key such as
				// a"b becomes "a""b"; values never enter the SQL text.
				String column = "\"" + string.replace("\"", "\"\"") + "\"";
				builder.append(String.format(" AND %s %s ", column,
						filter.get(string) == null ? "IS NULL" : "= ?"));
			}
		}
		return builder.toString();
	}

	/**
	 * Values must line up with the placeholders built by getQueryFilter: the login id comes first
	 * for "LoginId = ?", then the filter values in the same keySet order of the same map. Null
	 * values are skipped because their column is tested with IS NULL instead of a placeholder.
	 */
	private String[] getQueryArgs(Map<String, String> filter) {
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(GalriTraCommon.getUid(StringsApp.getInstance())));
		if (filter != null && filter.size() > 0) {
			for (String string : filter.keySet()) {
				String value = filter.get(string);
				if (value != null) {
					args.add(value);
				}
			}
		}
		return args.toArray(new String[args.size()]);
	}

	/**
	 * Reads only the first matching row. Returns null when there is no row, the cursor is null or
	 * any exception is caught; the finally block still closes the cursor after the early returns.
	 */
	public Product query(Map<String, String> filter) {
		String tableName = getTableName();
		String queryFilter = getQueryFilter(filter);
		String[] queryArgs = getQueryArgs(filter);
		String sqlString = String.format("SELECT * FROM %s WHERE %s = ? %s",
				tableName, ProductTable.COLUMN_LOGIN_ID, queryFilter);
		Cursor cursor = null;
		Product product = null;
		try {
			cursor = mDBStore.rawQuery(sqlString, queryArgs);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				// Column indexes are resolved once by name, so the select order of "*" does not
				// matter.
				int colIndex = cursor
						.getColumnIndex(ProductTable.COLUMN_PRODUCT_ID);
				int locationIndex = cursor
						.getColumnIndex(ProductTable.COLUMN_LOCATION_ID);
				int stateIndex = cursor
						.getColumnIndex(ProductTable.COLUMN_PRODUCT_STATE);
				product = new Product();
				product.productId = cursor.getString(colIndex);
				product.productLocationId = cursor.getString(locationIndex);
				product.productState = cursor.getInt(stateIndex);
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

	/**
	 * Callers must handle two empty outcomes: an empty list when the cursor is null or an
	 * exception is caught, and null when the query matches nothing.
	 */
	public List<Product> queryList(Map<String, String> filter) {
		List<Product> productList = new ArrayList<Product>();
		String tableName = getTableName();
		String queryFilter = getQueryFilter(filter);
		String[] queryArgs = getQueryArgs(filter);
		String sqlString = String.format("SELECT * FROM %s WHERE %s = ? %s",
				tableName, ProductTable.COLUMN_LOGIN_ID, queryFilter);
		Cursor cursor = null;
		try {
			cursor = mDBStore.rawQuery(sqlString, queryArgs);
			if (cursor == null) {
				return productList;
			}
			if (cursor.moveToFirst()) {
				int colIndex = cursor
						.getColumnIndex(ProductTable.COLUMN_PRODUCT_ID);
				int locationIndex = cursor
						.getColumnIndex(ProductTable.COLUMN_LOCATION_ID);
				int stateIndex = cursor
						.getColumnIndex(ProductTable.COLUMN_PRODUCT_STATE);

				Product product = null;
				// do-while because moveToFirst already placed the cursor on the first row.
				do {
					product = new Product();
					product.productId = cursor.getString(colIndex);
					product.productLocationId = cursor
							.getString(locationIndex);
					product.productState = cursor.getInt(stateIndex);
					productList.add(product);
				} while (cursor.moveToNext());
			} else {
				// an empty result yields null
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
	 * COUNT(1) yields exactly one row, so the first column holds the count; 0 is returned when the
	 * read fails or an exception is caught.
	 */
	public int queryCount(Map<String, String> filter) {
		String tableName = getTableName();
		String queryFilter = getQueryFilter(filter);
		String[] queryArgs = getQueryArgs(filter);
		String sqlString = String.format("SELECT COUNT(1) FROM %s WHERE %s = ? %s",
				tableName, ProductTable.COLUMN_LOGIN_ID, queryFilter);
		Cursor cursor = null;
		try {
			cursor = mDBStore.rawQuery(sqlString, queryArgs);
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
	 * LoginId comes from the current user, not from the product. A duplicate ProductId makes
	 * insertOrThrow throw SQLiteConstraintException, giving false with no notification; other
	 * exceptions propagate.
	 */
	public boolean insert(Product product) {
		String tableName = getTableName();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_PRODUCT_ID, product.productId);
		contentValues.put(COLUMN_LOGIN_ID, GalriTraCommon.getUid(StringsApp.getInstance()));
		contentValues.put(COLUMN_LOCATION_ID, product.productLocationId);
		contentValues.put(COLUMN_PRODUCT_STATE, product.productState);
		try {
			mDBStore.insertOrThrow(tableName, null, contentValues);
			// Observable only notifies while its changed flag is set and clears it afterwards, so
			// this call must precede each notifyObservers.
			tableObservable.setObservableChanged();
			tableObservable.notifyObservers(product);
			return true;
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Changes only location and state. The affected-row count from update is ignored, so this
	 * returns true and notifies even when no row matched.
	 */
	public boolean update(Product product) {
		String tableName = getTableName();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_LOCATION_ID, product.productLocationId);
		contentValues.put(COLUMN_PRODUCT_STATE, product.productState);
		try {
			String where = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_LOGIN_ID + "=?";
			String[] whereArgs = new String[] { String.valueOf(product.productId),
					String.valueOf(GalriTraCommon.getUid(StringsApp.getInstance())) };
			mDBStore.update(tableName, contentValues, where, whereArgs);
			tableObservable.setObservableChanged();
			tableObservable.notifyObservers(product);
			return true;
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Any exception gives false with no notification; a match of zero rows still returns true.
	 */
	public boolean delete(Product product) {
		String tableName = getTableName();
		try {
			String where = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_LOGIN_ID + "=?";
			String[] whereArgs = new String[] { String.valueOf(product.productId),
					String.valueOf(GalriTraCommon.getUid(StringsApp.getInstance())) };
			mDBStore.delete(tableName, where, whereArgs);
			tableObservable.setObservableChanged();
			tableObservable.notifyObservers(product);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// ===========================================================
	// Filled by sub classes
	// ===========================================================
	protected String getTableName() {
		// Subclasses override this; the name also keys both SQL caches.
		return "ProductTable";
	}

	/**
	 * Default adds no columns beyond the four base ones.
	 */
	protected void setTableColumn(HashMap<String, String> argsMap) {
	}

	/**
	 * Observable.setChanged is protected; this package-private wrapper lets the table mark changes
	 * from outside the subclass.
	 */
	public static class TableObservable extends Observable {
		void setObservableChanged() {
			setChanged();
		}
	}
}
