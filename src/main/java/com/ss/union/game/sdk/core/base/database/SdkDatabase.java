/*
 * Opens the single SDK SQLite database and hands out its one DAO. getShareVideoDao builds the DAO
 * once, wires it in as the helper's only table so create and upgrade calls go to it, and stores
 * the writable database on it for the DAO's later queries.
 */
package com.ss.union.game.sdk.core.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's own database. Version 1 had no tables; version 2 added the share-video table.
 */
public class SdkDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "lg_sdk.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new numbers on the
     * next open.
     */
    private static final int DB_VERSION = 2;

    private static ShareVideoDao shareVideoDao;

    private final DatabaseTable table;

    private SdkDatabase(Context context, DatabaseTable table) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        this.table = table;
    }

    public static synchronized ShareVideoDao getShareVideoDao(Context context) {
        if (shareVideoDao == null) {
            ShareVideoDao dao = new ShareVideoDao();
            // getWritableDatabase creates or upgrades the file as needed, so the table exists
            // before the DAO is kept.
            dao.database = new SdkDatabase(context, dao).getWritableDatabase();
            shareVideoDao = dao;
        }
        return shareVideoDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        table.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        table.onUpgrade(db, oldVersion, newVersion);
    }
}
