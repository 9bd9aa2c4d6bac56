/*
 * Keeps logged events in a single SQLite table behind one lazily created shared instance. Callers
 * insert events in a transaction, read them back in ascending `_id` pages that start after a given
 * id, and remove them either by id or by age. Each operation locks on the instance and first
 * checks that the handle is open. Errors come back as -1, false or an empty batch instead of being
 * thrown. After `closeDatabase`, every later call takes that failure path, because the handle is
 * never reopened.
 */
package com.ss.union.game.sdk.core.base.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

class EventDatabase {

    /**
     * Volatile so the double-checked locking in `getInstance` never hands out a partly built
     * instance to another thread.
     */
    private static volatile EventDatabase instance;
    /**
     * Stays null if `getWritableDatabase` threw in the constructor, which is why each method
     * checks for null before checking `isOpen()`.
     */
    private SQLiteDatabase database;
    private static final String tableName = "lg_event";
    private static final String dbName = "lg_light_game_log.db";
    private static final int dbVersion = 1;

    private static final String idColumn = "_id";
    private static final String sessionIdColumn = "session_id";

    private static final String nameColumn = "name";
    private static final String timestampColumn = "e_timestamp";
    private static final String extJsonColumn = "ext_json";
    /**
     * The columns read back by `queryEvents`. Their order does not matter, because values are
     * located with `getColumnIndex`.
     */
    private static final String[] columns = new String[]{idColumn, nameColumn, timestampColumn, extJsonColumn};

    /**
     * Write-ahead logging is switched on before the database is first opened, so it takes effect
     * on that open. An open failure is only logged, leaving `database` null.
     */
    private EventDatabase(Context context) {
        DbHelper helper = new DbHelper(context);
        helper.setWriteAheadLoggingEnabled(true);
        try {
            database = helper.getWritableDatabase();
        } catch (Exception e) {
            Log.e("DbHelper", "getWritableDatabase exception " + e);
        }

    }

    /**
     * Double-checked locking: the inner null test stops two threads that both passed the outer
     * test from each building an instance. Uses the application context from
     * `GlobalApplicationUtils`.
     */
    public static EventDatabase getInstance() {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase(GlobalApplicationUtils.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Accepts null or already closed cursors and swallows close errors, so the `finally` blocks
     * that call it cannot throw.
     */
    private static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();

            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes every id in one transaction and returns the total number of rows removed; ids with
     * no row add 0. For ids {3, 4, 9} where row 9 no longer exists, the result is 2. Returns -1
     * for a closed database, null or empty input, or any exception; an exception also rolls back
     * the deletes made so far.
     */
    int deleteEvents(long[] idList, boolean isSentSuccess) {
        synchronized (this) {
            if (database == null || !database.isOpen()) {
                EventLogger.warn("db not establish and open", null);
                return -1;
            }
            if (idList == null || idList.length == 0) {
                return -1;
            }
            int totalRowDeleted = 0;
            try {
                database.beginTransaction();
                for (long id : idList) {
                    int rowDeleted = database.delete(tableName, "_id = ?", new String[]{String.valueOf(id)});
                    totalRowDeleted += rowDeleted;
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                EventLogger.warn("onLogSent :", e);
                return -1;
            } finally {
                try {
                    // Commits only if `setTransactionSuccessful` was reached; otherwise the
                    // deletes are rolled back.
                    database.endTransaction();
                } catch (Throwable ignored) {
                }
            }
            return totalRowDeleted;

        }
    }

    /**
     * Returns at most `limit` rows with `_id` greater than `lastEventId`, lowest id first. With
     * `lastEventId` 40 and `limit` 1000, the result begins at the first id above 40. If the read
     * fails partway, the events already added are still returned.
     */
    EventBatch queryEvents(int limit, long lastEventId) {
        synchronized (this) {
            if (database == null || !database.isOpen()) {
                EventLogger.warn("db not establish and open", null);
                return new EventBatch();
            }
            EventBatch result = new EventBatch();
            Cursor cursor = null;
            try {
                // Ordering by ascending `_id` together with the limit makes this a forward page.
                // Passing the highest id seen as the next `lastEventId` continues where this page
                // stopped.
                cursor = database.query(tableName, columns, "_id > ?", new String[]{String.valueOf(lastEventId)}, null, null, "_id ASC ", String.valueOf(limit));
                while (cursor.moveToNext()) {
                    int idKey = cursor.getColumnIndex(idColumn);
                    int nameKey = cursor.getColumnIndex(nameColumn);
                    int extKey = cursor.getColumnIndex(extJsonColumn);
                    int timeKey = cursor.getColumnIndex(timestampColumn);
                    long id = cursor.getLong(idKey);
                    long eventTime = cursor.getLong(timeKey);
                    String name = cursor.getString(nameKey);
                    String ext = cursor.getString(extKey);
                    EventPayload eventPayload = new EventPayload(id, eventTime, name, ext);
                    result.add(eventPayload);
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                EventLogger.warn("queryEvents fail:", e);
            } finally {
                closeCursor(cursor);
            }
            return result;
        }
    }

    // Not implemented: always reports that nothing was marked.
    boolean markEventsSent(long eventId, boolean isSuccess) {
        synchronized (this) {
        }
        return false;
    }

    /**
     * `events` must not be null, since `size()` is called before any other check. All rows are
     * written in one transaction, and the method returns true only once every insert has run.
     */
    boolean insertEvents(EventBatch events) {
        synchronized (this) {
            if (events.size() <= 0) {
                EventLogger.warn("appEvent less than 0,skip", null);
                return false;
            }

            if (database == null || !database.isOpen()) {
                EventLogger.warn("db not establish and open", null);
                return false;
            }
            database.beginTransaction();

            try {
                for (EventPayload eventPayload : events.getEvents()) {
                    ContentValues cv = new ContentValues();
                    cv.put(nameColumn, eventPayload.getName());
                    cv.put(timestampColumn, eventPayload.getTimestamp());
                    cv.put(extJsonColumn, eventPayload.getExtJson());
                    // `SQLiteDatabase.insert` returns -1 for a row it could not add, without
                    // throwing. That row is reported as failed to `PageStater`, and the loop and
                    // transaction carry on.
                    long eventId = database.insert(tableName, null, cv);
                    eventPayload.getName();
                    PageStater.dispatchInsertResult(eventId > 0, eventPayload.getName(), eventId);
                }
                EventLogger.log("插入事件数目总和: " + events.size());
                // Marked successful before the `finally` block's `endTransaction`, so the whole
                // batch is committed together.
                database.setTransactionSuccessful();
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    database.endTransaction();
                } catch (Throwable ignored) {
                }
            }
            return false;
        }

    }

    /**
     * Removes rows whose `e_timestamp` is at or before `PageStater.TEN_DAYS_MILLIS` before now.
     * Stored timestamps are therefore compared as epoch milliseconds. A failure is only logged.
     */
    public void clearExpiredEvents() {
        synchronized (this) {
            if (database == null || !database.isOpen()) {
                EventLogger.warn("db not establish and open", null);
                return;
            }
            long clearTime = System.currentTimeMillis() - PageStater.TEN_DAYS_MILLIS;
            try {

                database.delete(tableName, timestampColumn + " <= ?", new String[]{String.valueOf(clearTime)});
            } catch (Exception ignored) {
                EventLogger.log("清除过期日志失败");
            }

        }
    }

    /**
     * Returns the row count, or -1 when the database is not open or the query fails.
     */
    long queryEventCount() {
        synchronized (this) {
            if (database == null || !database.isOpen()) {
                EventLogger.warn("db not establish and open", null);
                return -1;
            }
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select count(*) from " + tableName, null);
                if (cursor == null) {
                    return -1;
                }
                // `count(*)` always yields exactly one row, so column 0 of the first row holds the
                // count.
                cursor.moveToFirst();
                return cursor.getLong(0);
            } catch (Exception e) {
                e.printStackTrace();
                EventLogger.warn("queryEventCount fail:", e);
            } finally {
                closeCursor(cursor);
            }
            return -1;
        }
    }

    /**
     * Nulls the handle after closing. Every later call then hits the not-open guard, while
     * `getInstance` keeps returning this same, now unusable, instance.
     */
    void closeDatabase() {
        synchronized (this) {
            try {
                if (database != null && database.isOpen()) {
                    database.close();
                    database = null;
                }
            } catch (Throwable e) {
                EventLogger.log("closeDatabase error: ", e);
            }
        }
    }

    /**
     * Opens the database file and creates its one table on first use; the schema version is 1.
     */
    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, dbName, null, dbVersion);
        }

        static final String dropTableSql = "DROP TABLE IF EXISTS " + tableName;

        /**
         * AUTOINCREMENT keeps `_id` values rising and never reuses them, which the `_id > ?`
         * paging in `queryEvents` depends on.
         */
        static final String createTableSql = "CREATE TABLE " + tableName + " ( " + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name VARCHAR, " +
                "e_timestamp INTEGER, " +
                "ext_json VARCHAR " +
                " )";


        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(createTableSql);
            } catch (Exception e) {
                EventLogger.log("fail to create event table", e);
            }

        }

        /**
         * Only logs the version change; the table is left untouched.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            EventLogger.warn("onUpgrade: oldVersion =" + oldVersion + "  newVersion =" + newVersion, null);
        }
    }
}
