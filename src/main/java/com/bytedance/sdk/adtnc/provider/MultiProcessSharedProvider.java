package com.bytedance.sdk.adtnc.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.adtnc.config.AdTNCLogger;
import com.bytedance.sdk.adtnc.config.PackageInfoUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 使用方法
 *  MultiProcessSharedProvider.edit(context).putBoolean("key", true).apply();
 *  String value = MultiProcessSharedProvider.getMultiprocessShared(context)
 *  .getString("key", "");
 */
public class MultiProcessSharedProvider extends ContentProvider {

    /**
     * Mirror of the preferences file. loadCache fills it in onCreate, and insert and delete keep
     * it updated. query answers single-key reads only from here, never from the file.
     */
    private Map<String, Object> cache = new ConcurrentHashMap<>();

    /**
     * Filled lazily by getAuthority and kept for the life of the process. It stays empty until a
     * declared provider with this class name is found.
     */
    private static String authority;

    /**
     * Accepts any URI with this authority and exactly two path segments (key, then a type or all).
     * It is built in initMatcher and shared by every instance.
     */
    private static UriMatcher uriMatcher;

    /**
     * Process-wide Reader created by the first getMultiprocessShared call.
     */
    private static Reader sharedReader;

    /**
     * Opened on first use by getPreferences, under this instance's monitor.
     */
    private SharedPreferences preferences;

    /**
     * Read side of the API. Each call is a separate provider query, and any failure or a missing
     * key returns the caller's default.
     */
    public static class Reader {

        private Context context;

        private Reader(Context context) {
            // Holds the application context so the singleton does not keep the first caller's
            // Activity.
            this.context = context.getApplicationContext();
        }

        public int getInt(String key, int defValue) {
            int result = defValue;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                // query only checks the second segment for all; any other value, such as integer,
                // reads the cached entry for the key.
                Uri uri = getContentUri(context, key, "integer");
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                // readInt closes the cursor. A stored boolean arrives here as 1 or 0 because query
                // converts it.
                result = readInt(cursor, defValue);
            } catch (Throwable throwable) {
            }
            return result;
        }

        public String getString(String key, String defValue) {
            String result = defValue;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = getContentUri(context, key, "string");
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                // The value is read through Cursor.getString, so an integer stored under the key
                // comes back as its text, for example 42 as "42".
                result = readString(cursor, defValue);
            } catch (Throwable throwable) {
            }
            return result;
        }
    }

    /**
     * Returns column 0 of the first row. It returns defaultValue when the cursor is null, empty,
     * or the read throws. A non-null cursor is closed in every case.
     */
    private static int readInt(Cursor cursor, int defaultValue) {

        int result = defaultValue;

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                }
            } catch (Throwable e) {
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Same contract as readInt for text: default on a null, empty or failing cursor, and a
     * non-null cursor is always closed.
     */
    private static String readString(Cursor cursor, String defaultValue) {
        String result = defaultValue;

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(0);
                }
            } catch (Throwable e) {
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    public static Reader getMultiprocessShared(Context context) {
        // Locking on the class object makes check-and-create atomic, so concurrent first callers
        // share one Reader. Later calls ignore their context argument.
        synchronized (MultiProcessSharedProvider.class) {
            if (sharedReader == null) {
                sharedReader = new Reader(context);
            }
            return sharedReader;
        }
    }

    /**
     * Returns a fresh Editor each time, so batches from separate calls never mix.
     */
    public static Editor edit(Context context) {
        return new Editor(context);
    }

    public static class Editor {

        /**
         * Pending batch. It is not cleared after commit, so committing the same Editor again
         * resends every value put so far.
         */
        private ContentValues values = new ContentValues();

        Context context;

        private Editor(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Each put replaces an earlier value for the same key in this batch. A null can only enter
         * through putString(key, null), which insert treats as a removal.
         */
        public Editor putFloat(String key, float value) {
            values.put(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            values.put(key, value);
            return this;
        }

        public Editor putLong(String key, long value) {
            values.put(key, value);
            return this;
        }

        public Editor putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            values.put(key, value);
            return this;
        }

        /**
         * Sends the whole batch as one insert. Any exception from the resolver is swallowed, so
         * the caller gets no sign that the write failed.
         */
        public void commit() {
            synchronized (this) {
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    // insert takes every key from values and never reads the path, so the fixed
                    // key and type segments only need to fit the two-segment pattern.
                    contentResolver.insert(getContentUri(context, "key", "type"), values);
                } catch (Throwable e) {
                }
            }
        }

        /**
         * Runs the same insert as commit, on the calling thread.
         */
        public void apply() {
            // The monitor is reentrant, so the synchronized block inside commit does not block
            // here.
            synchronized (this) {
                commit();
            }
        }
    }

    /**
     * Opens the fixed preferences file once per provider instance. MODE_MULTI_PROCESS is requested
     * from API 11 on so the file is reloaded when other processes change it; MODE_PRIVATE is used
     * before that.
     */
    private SharedPreferences getPreferences() {
        synchronized (this) {
            if (preferences == null) {
                int mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
                preferences =
                        getContext()
                                .getApplicationContext()
                                .getSharedPreferences("ad_tnc_multi_process_config", mode);
            }
            return preferences;
        }
    }

    /**
     * Any matching URI clears the whole file and the cache, whatever key it names, and the method
     * always reports 0 rows.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int code = uriMatcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        } else {
            try {
                SharedPreferences.Editor editor = getPreferences().edit().clear();
                editor.commit();
                cache.clear();
                // Only observers of this exact URI, or of an ancestor registered for descendants,
                // hear about the clear; observers of a specific key URI do not.
                notifyUriChanged(getContentUri(getContext(), "key", "type"));
            } catch (Exception e) {
            }
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The MIME type depends only on the authority, so every URI reports the same single-item
        // type.
        String userAuthority = getAuthority(getContext());
        return "vnd.android.cursor.item/vnd." + userAuthority + ".item";
    }

    /**
     * Scans the package's declared providers for one whose class name is this class and keeps its
     * authority. If none matches, it returns null, and because null counts as empty it scans again
     * on the next call.
     */
    private static String getAuthority(Context context) {
        if (TextUtils.isEmpty(authority)) {
            ProviderInfo[] pis = PackageInfoUtils.getProviders(context);
            if (pis != null && pis.length > 0) {
                for (ProviderInfo pi : pis) {
                    if (MultiProcessSharedProvider.class.getName().equals(pi.name)) {
                        authority = pi.authority;
                        break;
                    }
                }
            }
        }
        return authority;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final String TAG = "MultiProcessAdTNCSharedProvider";
        AdTNCLogger.log(TAG, "insert", "start");
        // Path segments are never read here; the matcher only gates the call.
        int code = uriMatcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        } else {
            try {
                // hasChanged is reset for every entry, so each key is judged only against its own
                // cached value.
                boolean hasChanged = false;

                SharedPreferences.Editor editor = null;

                Set<Map.Entry<String, Object>> valueSet = values.valueSet();
                for (Map.Entry<String, Object> item : valueSet) {
                    hasChanged = false;
                    Object value = item.getValue();
                    String key = item.getKey();
                    AdTNCLogger.log(TAG, "insert", "key =", key, "value =", value);
                    // A null value deletes the key and always counts as a change, even when the
                    // key was absent.
                    if (value == null) {
                        cache.remove(key);
                        hasChanged = true;
                    } else {
                        Object oldValue = cache.get(key);
                        if (oldValue == null || !oldValue.equals(value)) {
                            cache.put(key, value);
                            hasChanged = true;
                        }
                    }
                    if (hasChanged) {
                        // The editor is opened once per insert, so all changed entries land in a
                        // single apply at the end.
                        if (editor == null) {
                            editor = getPreferences().edit();
                        }
                        Uri notifyUri = null;
                        if (value == null) {
                            editor.remove(key);
                            // Removals skip the notification step, so observers are not told about
                            // deleted keys.
                            continue;
                        } else if (value instanceof String) {
                            editor.putString(key, (String) value);
                            notifyUri = getContentUri(getContext(), key, "string");
                        } else if (value instanceof Boolean) {
                            editor.putBoolean(key, (Boolean) value);
                            notifyUri = getContentUri(getContext(), key, "boolean");
                        } else if (value instanceof Long) {
                            editor.putLong(key, (Long) value);
                            notifyUri = getContentUri(getContext(), key, "long");
                        } else if (value instanceof Integer) {
                            editor.putInt(key, (Integer) value);
                            notifyUri = getContentUri(getContext(), key, "integer");
                        } else if (value instanceof Float) {
                            editor.putFloat(key, (Float) value);
                            notifyUri = getContentUri(getContext(), key, "float");
                        } else {
                            // An unsupported type, such as Double, aborts the whole loop. The
                            // cache already holds this entry and the earlier changed ones, and
                            // their notifications were sent, but apply below is skipped, so
                            // nothing reaches the file.
                            throw new IllegalArgumentException("Unsupported type " + uri);
                        }
                        // The notification goes out before apply, so a reader reacting at once is
                        // served from the cache, which already has the new value.
                        notifyUriChanged(notifyUri);
                    }
                }

                if (editor != null) {
                    // apply writes asynchronously. This process's readers still see the value at
                    // once because the cache is already current.
                    editor.apply();
                }
            } catch (Exception e) {
                AdTNCLogger.log(TAG, "insert", "insert error", e);
            }
        }

        // Always returns null instead of a row URI, whatever was written.
        return null;
    }

    @Override
    public boolean onCreate() {
        final String TAG = "MultiProcessAdTNCSharedProvider";
        AdTNCLogger.log(TAG, "onCreate", "init start");
        // Setup runs only while the static matcher is absent. If an earlier getContentUri call
        // already set it, loadCache is not run and this instance's cache starts empty.
        if (uriMatcher == null) {
            try {
                initMatcher(getContext());
                loadCache();
                AdTNCLogger.log(TAG, "onCreate", "init success");
            } catch (Exception e) {
                AdTNCLogger.log(TAG, "onCreate", "init error", e);
                // Returning false reports that the provider failed to start.
                return false;
            }
        } else {
            AdTNCLogger.log(TAG, "onCreate", "sMatcher is null");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] args, String where, String[] whereArgs, String sortOrder) {
        final String TAG = "MultiProcessAdTNCSharedProvider";
        AdTNCLogger.log(TAG, "query", "start");
        int code = uriMatcher.match(uri);
        Cursor cursor = null;
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        } else {
            try {
                // The matcher guarantees two segments, so index 1 exists. The literal all as the
                // second segment lists the entire file.
                final String field = uri.getPathSegments().get(1);
                if ("all".equals(field)) {
                    Map<String, ?> map = getPreferences().getAll();
                    // The all listing reads the file, not the cache, one row per key with its
                    // value and a type name. Booleans become 1 or 0, and any unrecognised type
                    // keeps the label string.
                    cursor = new MatrixCursor(new String[]{"key_column", "value_column", "type_column"});
                    for (Map.Entry<String, ?> item : map.entrySet()) {
                        String itemKey = item.getKey();
                        Object itemValue = item.getValue();
                        MatrixCursor.RowBuilder rowBuilder = ((MatrixCursor) cursor).newRow();
                        String itemType = "string";
                        if (itemValue instanceof String) {
                            itemType = "string";
                        } else if (itemValue instanceof Boolean) {
                            itemValue = ((Boolean) itemValue).booleanValue() ? 1 : 0;
                            itemType = "boolean";
                        } else if (itemValue instanceof Integer) {
                            itemType = "integer";
                        } else if (itemValue instanceof Long) {
                            itemType = "long";
                        } else if (itemValue instanceof Float) {
                            itemType = "float";
                        }
                        rowBuilder.add(itemKey);
                        rowBuilder.add(itemValue);
                        rowBuilder.add(itemType);
                    }
                } else {
                    // For a single key the value comes from the cache. A key not in the cache
                    // leaves cursor null, which Reader turns into its default.
                    final String key = uri.getPathSegments().get(0);
                    if (cache.containsKey(key)) {
                        // The single column is named after the key itself.
                        cursor = new MatrixCursor(new String[]{key});
                        Object value = cache.get(key);
                        if (value instanceof Boolean) {
                            // Cursor has no boolean getter, so true and false are sent as 1 and 0.
                            value = ((Boolean) value).booleanValue() ? 1 : 0;
                        }
                        ((MatrixCursor) cursor).newRow().add(value);
                    }
                }
            } catch (Exception e) {
                AdTNCLogger.log(TAG, "query", "query error", e);
            }
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        // Writes must go through insert; every update call throws.
        throw new UnsupportedOperationException();
    }

    private void notifyUriChanged(Uri uri) {
        ContentResolver resolver = getContext().getContentResolver();
        // A null observer means no observer is left out of the notification.
        resolver.notifyChange(uri, null);
    }

    public static Uri contentUri;

    private static void initMatcher(Context context) {
        String userAuthority = getAuthority(context);
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Nothing in this class reads the match code; only NO_MATCH versus a match matters.
        uriMatcher.addURI(userAuthority, "*/*", 0x10000);
        contentUri = Uri.parse("content://" + userAuthority);
    }

    public static final synchronized Uri getContentUri(Context context, String key, String field) {
        if (contentUri == null) {
            try {
                initMatcher(context);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        Uri uri = contentUri.buildUpon().appendPath(key).appendPath(field).build();
        return uri;
    }

    /**
     * Copies every entry in the file into the cache, so single-key queries, which only consult the
     * cache, see values stored before this provider started.
     */
    private void loadCache() {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            Map<String, ?> all = sp.getAll();
            Set<String> keys = all.keySet();
            for (String key : keys) {
                Object value = all.get(key);
                cache.put(key, value);
            }
        }
    }

}
