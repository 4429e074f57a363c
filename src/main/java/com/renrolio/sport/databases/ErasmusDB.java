package com.renrolio.sport.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. Its "user" table holds the user's record as JSON text in "data".
 */
public class ErasmusDB extends SQLiteOpenHelper {

    public ErasmusDB(Context context) {
        super(context, "erasmus.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
