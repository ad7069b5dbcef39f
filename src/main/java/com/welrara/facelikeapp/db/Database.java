/*
 * Opens the named SQLite database at the given version. Because onCreate and onUpgrade are empty,
 * a version change leaves existing tables untouched.
 */
package com.welrara.facelikeapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库文件的打开帮助类。表由 DBHelper 按实体类自行创建。
 */
class Database extends SQLiteOpenHelper {

    Database(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
