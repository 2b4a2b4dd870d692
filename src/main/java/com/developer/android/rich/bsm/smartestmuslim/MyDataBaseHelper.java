/*
 * Ships a prebuilt SQLite database from the app's assets into the app's databases directory and
 * reads string columns from it. createDatabase must run first. If the file exists, it reads the
 * stored version from a_information and deletes the file when that version is below
 * DATABASE_VERSION. It then copies the asset whenever the file is missing. Reads bypass onCreate:
 * each query opens the file through openDatabase and releases it with closeDataBase, sharing the
 * myDataBase field.
 */
package com.developer.android.rich.bsm.smartestmuslim;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

class MyDataBaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 2;
    private static final String HELPER_TAG = "HELPER_TAG";
    /**
     * Static, but reassigned by each constructor from the app's data directory. Every file path
     * here is built from it, so a helper must exist before any method runs.
     */
    private static String DATABASE_PATH = null;
    private static final String DATABASE_NAME = "smartestmuslim_database.db";
    private final Context myContext;
    private SQLiteDatabase myDataBase;

    MyDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        myContext = context;
        ApplicationInfo applicationInfo = myContext.getApplicationInfo();
        DATABASE_PATH = applicationInfo.dataDir + "/databases/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: a stored version of 1 against DATABASE_VERSION 2 deletes the file, so
        // createDatabase recopies it. A stored version of 2 leaves the file alone.
        if (newVersion > oldVersion) {
            Log.v(HELPER_TAG, "Database version is higher than old.");
            db_delete();
        }
    }

    void createDatabase() throws IOException {
        boolean check_database = checkDataBase();
        if (check_database) {
            Log.v(HELPER_TAG, "Database exists");
            int oldVersion = getVersionNumber();
            int newVersion = DATABASE_VERSION;

            //if there exists database, upgrade
            this.onUpgrade(myDataBase, oldVersion, newVersion);
        }

        // Checked again because onUpgrade may just have deleted the file.
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // Opening through the helper creates the databases directory, so copyDataBase has a
            // folder to write into; the copy then overwrites the empty file.
            this.getReadableDatabase();
            try {
                this.close();
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    private boolean checkDataBase() {
        boolean checkDb = false;
        try {
            String myPath = DATABASE_PATH + DATABASE_NAME;
            File dbFile = new File(myPath);
            // Only the file's presence is tested; its contents are never opened here.
            checkDb = dbFile.exists();
        } catch (SQLiteException e) {
            Log.v(HELPER_TAG, Objects.requireNonNull(e.getMessage()));
        }
        return checkDb;
    }

    //copying your database from assests folder to the system folder, from where it can be accessed and handled.
    private void copyDataBase() throws IOException {
        String outFileName = DATABASE_PATH + DATABASE_NAME;
        // Both streams are closed however the copy ends, and a failed copy leaves no partial file.
        try (InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
             OutputStream myOutput = new FileOutputStream(outFileName)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; the asset moves over 1024
            // bytes at a time.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } catch (IOException e) {
            db_delete();
            throw e;
        }
    }

    private void db_delete() {
        File file = new File(DATABASE_PATH + DATABASE_NAME);
        if (file.exists()) {
            // A failed delete is not reported, so callers cannot tell it from success.
            if (file.delete()) {
                Log.v(HELPER_TAG, "Database Deleted");
            }
        }
    }

    private void openDatabase() throws SQLException {
        String myPath = DATABASE_PATH + DATABASE_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    private synchronized void closeDataBase() throws SQLException {
        if (myDataBase != null)
            myDataBase.close();

        super.close();
    }

    private int getVersionNumber() {
        openDatabase();
        int version_number;
        // Only the first row's first column is read, so the table needs at least one row.
        String sql = "Select version_number from a_information";
        Cursor cursor = myDataBase.rawQuery(sql, null);
        cursor.moveToFirst();
        version_number = cursor.getInt(0);
        cursor.close();
        closeDataBase();
        return version_number;
    }

    ArrayList<String> getData(String tableName, String columnName) {
        openDatabase();
        ArrayList<String> list = new ArrayList<>();
        String sql = "Select * from " + tableName;
        Cursor cursor = myDataBase.rawQuery(sql, null);
        // On an empty table the cursor is already after the last row, so the loop is skipped and
        // an empty list returns.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            // One entry per row, in the cursor's row order.
            String result = cursor.getString(cursor.getColumnIndex(columnName));
            list.add(result);
            cursor.moveToNext();
        }

        cursor.close();
        closeDataBase();
        return list;
    }
}
