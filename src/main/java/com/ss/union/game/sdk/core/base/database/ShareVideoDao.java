/*
 * Stores share-video configs in one SQLite table, together with how often each video has been
 * shown. replaceConfigs syncs the table to a new config list and keeps the show counts of ids that
 * remain. getFirstConfig picks the least-shown row, and updateShowCount writes a new count back.
 * The database handle comes from DatabaseTable; when it is null these three methods do nothing or
 * return null.
 */
package com.ss.union.game.sdk.core.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;

import java.util.List;

public class ShareVideoDao extends DatabaseTable {


    /**
     * onCreate creates the table on a fresh install and onUpgrade creates it when upgrading from
     * version 1; the video id is the primary key, so replace overwrites the row with the same id.
     */
    static final String createTableSql = "CREATE TABLE high_quality_share_video ( share_video_id VARCHAR PRIMARY KEY , share_video_url VARCHAR, show_count INTEGER, share_cover_image VARCHAR  )";
    private static final String tableName = "high_quality_share_video";
    private static final String shareVideoIdColumn = "share_video_id";
    private static final String shareVideoUrlColumn = "share_video_url";
    private static final String shareCoverImageColumn = "share_cover_image";
    private static final String showCountColumn = "show_count";
    private static final String[] columns = {shareVideoIdColumn, shareVideoUrlColumn, shareCoverImageColumn, showCountColumn};


    /**
     * Maps each stored id to its show count; the sort order has no effect because SparseIntArray
     * keeps its own key order. Errors are logged, and the method returns whatever was read before
     * the error.
     */
    private SparseIntArray loadShowCounts() {
        SparseIntArray showCountArray = new SparseIntArray();
        Cursor cursor = null;
        try {
            cursor = database.query(tableName, new String[]{shareVideoIdColumn, showCountColumn}, null
                    , null, null, null, showCountColumn + " ASC ");
            while (cursor != null && cursor.moveToNext()) {
                showCountArray.put(cursor.getInt(cursor.getColumnIndexOrThrow(shareVideoIdColumn)), cursor.getInt(cursor.getColumnIndexOrThrow(showCountColumn)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return showCountArray;
    }

    public GameSDKOption.VideoShareConfig getFirstConfig() {
        GameSDKOption.VideoShareConfig result = null;
        if (database == null) return result;
        Cursor cursor = null;
        try {
            // Sorts by show count ascending with a limit of 1, so the result is the least-shown
            // video. It is null when the table is empty or the query fails.
            cursor = database.query(tableName, columns, null
                    , null, null, null, showCountColumn + " ASC ", "  1");
            if (cursor != null && cursor.moveToFirst()) {
                result = new GameSDKOption.VideoShareConfig();
                result.videoId = cursor.getInt(cursor.getColumnIndexOrThrow(shareVideoIdColumn));
                result.showCount = cursor.getInt(cursor.getColumnIndexOrThrow(showCountColumn));
                result.videoUrl = cursor.getString(cursor.getColumnIndexOrThrow(shareVideoUrlColumn));
                result.coverImage = cursor.getString(cursor.getColumnIndexOrThrow(shareCoverImageColumn));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Sets an absolute count, not an increment; an id with no row matches nothing and changes
     * nothing.
     */
    public void updateShowCount(int videoId, int count) {
        if (database != null) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(showCountColumn, count);
                database.update(tableName, contentValues, shareVideoIdColumn + " =?", new String[]{String.valueOf(videoId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only an upgrade that starts at version 1 creates the table; other upgrade paths leave
        // the schema unchanged.
        if (oldVersion == 1) {
            sqLiteDatabase.execSQL(createTableSql);
        }
    }


    public void replaceConfigs(List<GameSDKOption.VideoShareConfig> configs) {
        if (database != null && configs != null) {
            database.beginTransaction();//开启事务，执行多条SQL语句
            try {
                // Counts are read inside the transaction, before any row is replaced.
                SparseIntArray showCounts = loadShowCounts();
                for (GameSDKOption.VideoShareConfig v : configs) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(shareVideoIdColumn, v.videoId);
                    contentValues.put(shareVideoUrlColumn, v.videoUrl);
                    contentValues.put(shareCoverImageColumn, v.coverImage);
                    // SparseIntArray.get returns 0 for an unknown id, so new videos start at 0.
                    // Removing each id afterwards leaves only ids absent from the new list.
                    // Example: stored {7:3, 9:1} with configs [9, 12] gives 9 at 1 and 12 at 0,
                    // and leaves only 7 to delete. An id repeated in configs is written twice, the
                    // second time with count 0.
                    contentValues.put(showCountColumn, showCounts.get(v.videoId));
                    showCounts.delete(v.videoId);
                    database.replace(tableName, null, contentValues);
                }

                // 删除不在新配置中的旧记录
                int size = showCounts.size();
                int[] ids = new int[size];
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        ids[i] = showCounts.keyAt(i);
                    }
                }
                // Deletes every leftover id in one statement, for example DELETE FROM
                // high_quality_share_video WHERE share_video_id in (7).
                if (size > 0) {
                    StringBuilder sql = new StringBuilder();
                    sql.append("DELETE FROM ").append(tableName);
                    sql.append(" WHERE ")
                            .append(shareVideoIdColumn)
                            .append(" in ").append('(');
                    for (int i = 0; i < size; i++) {
                        sql.append(i > 0 ? "," : "");
                        sql.append(ids[i]);
                    }
                    sql.append(')');
                    database.execSQL(sql.toString());
                }
                // Reached only if every statement succeeded; an exception skips it, so
                // endTransaction rolls back all the replaces and the delete.
                database.setTransactionSuccessful();//设置事务的标志为True
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();//结束事务
            }
        }
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Errors from table creation are swallowed here and not logged.
        try {
            sqLiteDatabase.execSQL(createTableSql);
        } catch (Throwable ignore) {
        }
    }
}
