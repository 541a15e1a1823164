package com.mivaro.mobile.ebuy.snsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's ORMLite database. Each module adds a watcher that creates its tables; a watcher added
 * after the database was created gets its onCreate at once (watchers create tables if missing).
 */
public class SuningDBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "suning_sdk.db";
    private static final int DATABASE_VERSION = 1;

    private final List<SuningDBWatcher> mWatchers = new CopyOnWriteArrayList<SuningDBWatcher>();

    public SuningDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void addDatabaseListener(SuningDBWatcher watcher) {
        if (watcher != null && !mWatchers.contains(watcher)) {
            mWatchers.add(watcher);
            watcher.onCreate(getWritableDatabase(), getConnectionSource());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        for (SuningDBWatcher watcher : mWatchers) {
            watcher.onCreate(database, connectionSource);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        for (SuningDBWatcher watcher : mWatchers) {
            watcher.onUpgrade(database, connectionSource, oldVersion, newVersion);
        }
    }
}
