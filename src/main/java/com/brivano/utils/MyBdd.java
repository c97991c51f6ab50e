/*
 * Opens the app's SQLite file radio.db and, when it is first created, runs the settings table's
 * create statement.
 */
package com.brivano.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyBdd extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "radio.db";
    private static final int DATABASE_VERSION = 1;

    public MyBdd(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(BddParam.getCreateSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * getWritableDatabase creates or opens the file on first use, so onCreate runs from here, not
     * from the constructor.
     */
    public SQLiteDatabase getLink() {
        return getWritableDatabase();
    }
}
