/*
 * Opens the app's SQLite database through Android's SQLiteOpenHelper as one process-wide instance.
 * When the database file does not exist, onCreate runs each table class's create statement, and
 * those statements already contain the columns that later schema steps add. When an existing file
 * has a stored version below DataBaseVersion, onUpgrade applies ALTER TABLE steps in ascending
 * order. The constructor is private, so the helper can only be obtained through getInstance.
 */
package com.galritra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DataBaseName = "OChat_OED.db";
    /**
     * Raising this above the stored version makes SQLiteOpenHelper call onUpgrade. Each new number
     * needs a matching guarded step there, and the matching create statement must also carry the
     * new column so fresh databases get it.
     */
    public static final int DataBaseVersion = 20;
    private static DBHelper mInstance = null;
    /**
     * Assigned only inside onCreate, which runs only when the database file is first created.
     * close() closes it before delegating to the superclass.
     */
    private SQLiteDatabase mDB = null;

    private DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                     int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("DBhelper", "onCreate :");

        // Set SQLiteDatabase
        if (null == mDB)
            mDB = db;

        db.execSQL(SessionTable.getCreateTableSQLString());
        db.execSQL(UserTable.getCreateTableSQLString());
        db.execSQL(MessageTable.getCreateTableSQLString());
        db.execSQL(NotifyTable.getCreateTableSQLString());
        db.execSQL(RoomUserTable.getCreateTableSQLString());
        db.execSQL(GroupTable.getCreateTableSQLString());
        db.execSQL(RoomTable.getCreateTableSQLString());
        db.execSQL(CameraTable.getCreateTableSQLString());
    }

    /**
     * The Context from the first call is kept for the helper's lifetime; later calls return the
     * same instance and ignore their argument. The synchronized modifier stops two concurrent
     * first calls from creating two helpers.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new DBHelper(context, DataBaseName, null,
                    DataBaseVersion);
        }
        return mInstance;
    }

    @Override
    public synchronized void close() {
        if (mDB != null) {
            mDB.close();
        }
        super.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("DBhelper", "oldVersion :" + oldVersion + ",  newVersion :"
                + newVersion);
        // Each block runs when the stored version is below its number and the target is at or
        // above it, so steps already applied are skipped. For example, an upgrade from 12 to 20
        // skips the blocks for 5 through 12. It then runs 13 through 20 in order, adding
        // NotifyTable.lan first and SessionTable.isAt last.
        if (oldVersion < 5 && newVersion >= 5) {
            db.execSQL("alter table MessageTable add istranslat integer;");
            db.execSQL("alter table MessageTable add content_trans text;");
        }
        if (oldVersion < 6 && newVersion >= 6) {
            db.execSQL("alter table SessionTable add isTranslation integer;");
        }
        if (oldVersion < 7 && newVersion >= 7) {
            db.execSQL("alter table SessionTable add isShowUserName integer;");
        }
        if (oldVersion < 8 && newVersion >= 8) {
            db.execSQL("alter table MessageTable add voice_text text;");
            db.execSQL("alter table MessageTable add voice_text_trans text;");
        }
        if (oldVersion < 9 && newVersion >= 9) {
            db.execSQL("alter table MessageTable add lan text;");
        }
        if (oldVersion < 10 && newVersion >= 10) {
            db.execSQL("alter table RoomTable add isProduct integer;");
            db.execSQL("alter table RoomTable add productId text;");
            db.execSQL("alter table RoomTable add userType integer;");
            db.execSQL("alter table RoomTable add orderStatus integer;");
        }
        if (oldVersion < 11 && newVersion >= 11) {
            db.execSQL("alter table SessionTable add type integer;");

        }
        if (oldVersion < 12 && newVersion >= 12) {
            db.execSQL("alter table RoomTable add translatorId text;");
        }
        if (oldVersion < 13 && newVersion >= 13) {
            db.execSQL("alter table NotifyTable add lan text;");
        }
        if (oldVersion < 14 && newVersion >= 14) {
            db.execSQL("alter table RoomTable add productImg text;");
        }
        if (oldVersion < 15 && newVersion >= 15) {
            db.execSQL("alter table RoomTable add roomType integer;");
        }
        if (oldVersion < 16 && newVersion >= 16) {
            db.execSQL("alter table RoomUserTable add nickname text;");
        }
        if (oldVersion < 17 && newVersion >= 17) {
            db.execSQL("alter table SessionTable add content text;");
        }
        if (oldVersion < 18 && newVersion >= 18) {
            db.execSQL("alter table UserTable add authstatus integer;");
        }
        if (oldVersion < 19 && newVersion >= 19) {
            db.execSQL("alter table RoomTable add creatoruid integer;");
        }
        if (oldVersion < 20 && newVersion >= 20) {
            db.execSQL("alter table SessionTable add isAt integer;");
        }

    }
}
