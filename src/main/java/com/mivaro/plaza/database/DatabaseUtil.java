/*
 * Keeps a licence-plate history in a SQLite table behind a lazily created singleton built on the
 * application context. queryCarNumberList reads rows using raw selection, order and limit clauses.
 * addCarNumber saves a plate and updates the existing row for the same full plate instead of
 * adding a duplicate. Every successful save sends a local broadcast so the plate query screen can
 * refresh.
 */
package com.mivaro.plaza.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.LocalBroadcastManager;

import com.mivaro.framework.application.App;
import com.mivaro.plaza.activity.parking.QueryCarNumActivity;

/**
 * 车牌历史记录（SQLite）：同一车牌再次保存时只更新时间，写入后广播通知查询页刷新。
 */
public class DatabaseUtil {

    private static final String TABLE_CAR_NUMBER = "car_number";

    private static DatabaseUtil sInstance;

    private final SQLiteOpenHelper mHelper;

    private DatabaseUtil(Context context) {
        // The car_number table is created the first time plaza.db is opened, at schema version 1.
        mHelper = new SQLiteOpenHelper(context, "plaza.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_CAR_NUMBER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,"
                        + " car_num TEXT, car_num_full TEXT, create_time INTEGER, update_time INTEGER, type TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * synchronized so two threads cannot each create an instance. The application context is used,
     * so no activity is held for the life of the process.
     */
    public static synchronized DatabaseUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DatabaseUtil(App.getInstance());
        }
        return sInstance;
    }

    /**
     * Returns an open Cursor that the caller must close. Passing null columns selects every
     * column.
     */
    public Cursor queryCarNumberList(String selection, String[] selectionArgs, String orderBy, String limit) {
        return mHelper.getReadableDatabase().query(TABLE_CAR_NUMBER, null, selection, selectionArgs, null, null, orderBy, limit);
    }

    /**
     * @return 记录的行号，失败为 -1
     */
    public long addCarNumber(Context context, ContentValues values) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        long id = -1;
        // The match is on car_num_full only, so the same plate saved with a different user_id or
        // type still finds and updates the existing row.
        Cursor cursor = db.query(TABLE_CAR_NUMBER, new String[]{"_id"}, "car_num_full = ?",
                new String[]{values.getAsString("car_num_full")}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
                // Copies the new values but drops create_time. The row keeps its first save time,
                // while every other column supplied, such as update_time, is overwritten.
                ContentValues touch = new ContentValues(values);
                touch.remove("create_time");
                // Any update count other than 1 is treated as failure. id becomes -1, and the
                // broadcast below is skipped.
                if (db.update(TABLE_CAR_NUMBER, touch, "_id = ?", new String[]{String.valueOf(id)}) != 1) {
                    id = -1;
                }
            } else {
                // insert also returns -1 on failure, so both branches report errors the same way.
                id = db.insert(TABLE_CAR_NUMBER, null, values);
            }
        } finally {
            cursor.close();
        }
        if (id != -1) {
            // Sent through LocalBroadcastManager, so only receivers registered in this process get
            // the refresh signal.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(QueryCarNumActivity.BR_ACTION_INSERT_DATA));
        }
        return id;
    }
}
