/*
 * Creates the SQLite database myquery at version 1 with a user table for parcel entries and an
 * express table pairing a company name with a code.
 */
package com.belberen.query.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQliteOpenHelp extends SQLiteOpenHelper {

    public MySQliteOpenHelp(Context context) {
        super(context, "myquery", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table user(_id " + "integer primary key " + ",name " + "varchar(20)," +
                "image varchar(10),code varchar(10),goods varchar(10),result varchar(50))");
        db.execSQL("create table express(_id " + "integer primary key " + ",name " +
                "varchar(20),code varchar(10))");
    }

    /**
     * Left empty, so raising the version leaves existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }
}
