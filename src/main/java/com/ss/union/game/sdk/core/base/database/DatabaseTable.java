package com.ss.union.game.sdk.core.base.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table of the SDK database. SdkDatabase sets database and forwards create and upgrade.
 */
public abstract class DatabaseTable {
    /**
     * Still null while onCreate and onUpgrade run; use their database argument there.
     */
    protected SQLiteDatabase database;

    public abstract void onCreate(SQLiteDatabase database);

    public abstract void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);
}
