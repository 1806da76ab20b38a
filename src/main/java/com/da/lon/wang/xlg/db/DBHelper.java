/*
 * Caches images in a SQLite table keyed by path. insert compresses a Bitmap to PNG bytes and
 * stores them, query reads the blob back and rebuilds a Bitmap through
 * MyBitmapFactory.createImageThumbnail, and delete removes a row by path. The db handle is set
 * only by openDatabase, so openDatabase must run before any call to insert, query or delete.
 */
package com.da.lon.wang.xlg.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.da.lon.wang.xlg.util.MyBitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class DBHelper {

    public static final String TABLE_IMG = "image";
    public static final String DBNAME = "ocoffee.db";
    public static final int VERSION = 2;
    private MyDBHelper myDBHelper;
    private SQLiteDatabase db;
    private Context context;

    public DBHelper(Context context) {
       this.context = context;
    }

    public boolean insert(String path, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        values.put("path", path);
        values.put("img", baos.toByteArray());
        // A path is stored once: the row is written only when query(path) returns null, otherwise
        // insert returns false without writing.
        if(query(path) == null) {
            db.insert(TABLE_IMG, null, values);
            return true;
        }
        return false;
    }

    public Bitmap query(String path) {
        Bitmap bitmap = null;
        if(path != null) {
            // The ? placeholder keeps the path out of the SQL text. Only the first matching row is
            // read, and the cursor is closed whether or not a row was found.
            Cursor cursor = db.rawQuery("select img from image where path = ?;", new String[]{path});
            if (cursor.moveToNext()) {
                byte[] bytes = cursor.getBlob(cursor.getColumnIndex("img"));
                bitmap = MyBitmapFactory.createImageThumbnail(new ByteArrayInputStream(bytes));
            }
            cursor.close();
        }
        return bitmap;
    }

    public boolean delete(String path) {
        if(path != null) {
            int deletedRows = db.delete(TABLE_IMG, "path = ?", new String[]{path});
            // Returns true only when at least one row matched; a null path and an unknown path
            // both give false.
            if(deletedRows > 0)
                return true;
        }
        return false;
    }

    public void openDatabase() {
        // Opens lazily: the first call creates the helper and the writable database, and later
        // calls keep the existing handle.
        if(db == null) {
            myDBHelper = new MyDBHelper(context, DBNAME, VERSION);
            db = myDBHelper.getWritableDatabase();
        }
    }

    class MyDBHelper extends SQLiteOpenHelper {

        public MyDBHelper(Context context, String name, int version) {

            super(context, DBNAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("CREATE TABLE image (path varchar(100) PRIMARY KEY , img BLOB not null)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table and recreates it empty, so every cached image is
            // lost on upgrade.
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_IMG);
            onCreate(db);
        }
    }
}
