/*
 * Public entry point for recording events and receiving trace callbacks. Each onEvent variant
 * reads the clock on the caller's thread, then, on the single TeaSafeThread, builds a JSON object
 * whose "event_value" holds the parameters as a JSON string and whose "reserved_field_time_stamp"
 * holds that time, and passes it to EventScheduler.addEvent. The scheduler buffers payloads and
 * uploads through the strategy held here. init swaps in the configured strategy, installs the
 * guarded looper and asks the scheduler to start its timer. Trace results are always delivered on
 * the main thread.
 */
package com.ss.union.game.sdk.core.base.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.StringUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PageStater {
    /**
     * 864000000 ms is 10 × 24 × 3600 × 1000.
     */
    static final long TEN_DAYS_MILLIS = 864000000L;

    /**
     * Volatile because it is written by registerLogRequestCallback and read later inside tasks
     * running on the main thread.
     */
    private static volatile EventRequestTraceCallback traceCallback;
    /**
     * Replaced by init with the config's strategy, which may be null; EventScheduler then skips
     * buffer hand-off and uploads for as long as it stays null.
     */
    private static INetUploadStrategy uploadStrategy = new EventUploader();

    static INetUploadStrategy getStrategy() {
        return uploadStrategy;
    }

    /**
     * 在切换到事件线程之前复制一份外部传入的 JSONObject.
     */
    private static JSONObject copyJsonObject(JSONObject src) {
        // Stays null for a null source, so onEvent(String, JSONObject) falls back to an empty
        // object.
        JSONObject dst = null;
        if (src != null) {
            // The key list feeds the JSONObject(JSONObject, String[]) constructor, which copies
            // those top-level mappings, so later top-level puts on the caller's object do not
            // reach the queued event.
            List<Object> keys = new LinkedList<>();
            Iterator<String> keyIterator = src.keys();
            if (keyIterator != null) {
                while (keyIterator.hasNext()) {
                    Object key = keyIterator.next();
                    keys.add(key);
                }
                try {
                    dst = new JSONObject(src, keys.toArray(new String[keys.size()]));
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the caller's own object is used, so the event is still sent but
                    // is no longer isolated from later changes.
                    return src;
                }
            }
        }
        return dst;
    }

    public interface EventRequestTraceCallback {

        void onLogRequestResult(boolean success, List<Long> sendFailedEvent);

        void onEventInsertResult(boolean insertSuccess, String eventName, long dbRow);

        void onEventDeleteResult(boolean deleteSuccess, String eventName, long deleteNum);

        void onEventDiscard(int eventNum);

        void onEventExpired(List<Long> expiredEvent);
    }

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * On the main thread the task runs inline and the callback fires synchronously; from any other
     * thread it is posted and runs later, in post order.
     */
    private static void runOnMainThread(Runnable task) {
        if (task != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                mainHandler.post(task);
            }
        }
    }

    static void dispatchInsertResult(final boolean success, final String eventName, final long dbRow) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the posted task runs, not when dispatch is called, so
                // registering or clearing one in between changes who is told; the local copy keeps
                // the null check and the call on the same object.
                EventRequestTraceCallback callback = traceCallback;
                if (callback != null) callback.onEventInsertResult(success, eventName, dbRow);
            }
        });
    }

    static void dispatchDeleteResult(final boolean success, final String eventName, final long dbRow) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EventRequestTraceCallback callback = traceCallback;
                if (callback != null) callback.onEventDeleteResult(success, eventName, dbRow);
            }
        });
    }

    static void dispatchLogRequestResult(final boolean success, final List<Long> sendFailedEvent) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EventRequestTraceCallback callback = traceCallback;
                if (callback != null) callback.onLogRequestResult(success, sendFailedEvent);
            }
        });
    }

    /**
     * The timestamp is taken before the hop to TeaThread, so it records the call time rather than
     * when the queued task runs. The caller's object is mutated on TeaThread to add the timestamp;
     * a failed put is ignored, and a null object is queued as null.
     */
    private static void enqueueEvent(final String eventName, final JSONObject eventValue) {
        final long timestamp = System.currentTimeMillis();
        TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
            @Override
            public void run() {
                if (eventValue != null) {
                    try {
                        eventValue.put("reserved_field_time_stamp", timestamp);
                    } catch (Exception ignored) {
                    }
                }
                EventScheduler.addEvent(new EventPayload(eventName, eventValue));
            }
        });
    }

    /**
     * On TeaThread, moves the buffered events into the database and runs the strategy's upload;
     * with a null strategy nothing happens and the buffer is kept.
     */
    public static void eagerFlush() {
        TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
            @Override
            public void run() {
                EventScheduler.flush();
            }
        });
    }

    /**
     * A null config is replaced with defaults before its strategy is taken. scheduleTimedUpload(5)
     * has no effect if the timer is already running, for example when an event queued before init
     * has already started it with the 60 second delay.
     */
    public static void init(Context context, InitConfig initConfig) {
        if (initConfig == null) {
            initConfig = new InitConfig();
        }
        uploadStrategy = initConfig.uploadStrategy;
        EventContextHolder.init(context);
        TeaSafeThread.getInst().install(new TeaSafeThread.ExceptionHandler() {
            @Override
            public void handlerException(Thread thread, Throwable tr) {
                EventLogger.error("catchEventException", tr);
            }
        });
        EventScheduler.scheduleTimedUpload(5);
    }

    /**
     * Only String, Number and Boolean values are kept; any other value, including null, is logged
     * and dropped. An empty event name drops the whole event silently. For example, a Bundle
     * {level=3, tags=[...]} yields event_value "{\"level\":3}" with tags logged as lost.
     */
    public static void onEvent(final String eventName, final Bundle value) {
        final long timestamp = System.currentTimeMillis();
        TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(eventName)) {
                    JSONObject jsonObject = new JSONObject();
                    if (value != null && !value.isEmpty()) {
                        Set<String> keySet = value.keySet();
                        for (String key : keySet) {
                            Object object = value.get(key);
                            // Both branches end in continue, so the loss log below is reached only
                            // for unsupported types.
                            if (object instanceof String || object instanceof Number || object instanceof Boolean) {
                                try {
                                    jsonObject.put(key, object);
                                    continue;
                                } catch (Exception e) {
                                    EventLogger.log("事件参数解析失败", e);
                                    continue;
                                }
                            }
                            EventLogger.error("丢失事件参数: key=" + key + ",value=" + object, null);

                        }
                    }
                    JSONObject eventJsonObject = new JSONObject();
                    try {
                        // The parameters are stored as serialized text, not as a nested object.
                        eventJsonObject.put("event_value", jsonObject.toString());
                        eventJsonObject.put("reserved_field_time_stamp", timestamp);
                    } catch (Exception e) {
                        EventLogger.log("事件参数解析失败", e);
                    }
                    EventScheduler.addEvent(new EventPayload(eventName, eventJsonObject));
                }
            }
        });
    }

    /**
     * Same flow as the Bundle variant. A null map value fails every instanceof check and is logged
     * as lost instead of being stored.
     */
    public static void onEvent(final String eventName, final Map<String, String> value) {
        final long timestamp = System.currentTimeMillis();
        TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(eventName)) {
                    JSONObject jsonObject = new JSONObject();
                    if (value != null && !value.isEmpty()) {
                        Set<Map.Entry<String, String>> entrySet = value.entrySet();
                        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, String> entry = iterator.next();
                            String key = entry.getKey();
                            Object object = entry.getValue();
                            if (object instanceof String || object instanceof Number || object instanceof Boolean) {
                                try {
                                    jsonObject.put(key, object);
                                    continue;
                                } catch (Exception e) {
                                    EventLogger.log("事件参数解析失败", e);
                                    continue;
                                }
                            }
                            EventLogger.error("丢失事件参数: key=" + key + ",value=" + object, null);
                        }
                    }
                    JSONObject eventJsonObject = new JSONObject();
                    try {
                        eventJsonObject.put("event_value", jsonObject.toString());
                        eventJsonObject.put("reserved_field_time_stamp", timestamp);
                    } catch (Exception e) {
                        EventLogger.log("事件参数解析失败", e);
                    }
                    EventScheduler.addEvent(new EventPayload(eventName, eventJsonObject));
                }
            }
        });
    }

    /**
     * The copy is made on the caller's thread before the hop, so changes the caller makes after
     * this returns do not affect the queued event. A null extra becomes "{}" in event_value.
     */
    public static void onEvent(final String eventName, final JSONObject extra) {
        final JSONObject payload = copyJsonObject(extra);
        final long timestamp = System.currentTimeMillis();
        TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(eventName)) {
                    JSONObject eventObj = payload;
                    if (eventObj == null) {
                        eventObj = new JSONObject();
                    }
                    JSONObject extraJsonObject = new JSONObject();
                    try {
                        extraJsonObject.put("event_value", eventObj.toString());
                        extraJsonObject.put("reserved_field_time_stamp", timestamp);
                    } catch (Exception e) {
                        EventLogger.log("事件参数解析失败", e);
                    }
                    EventScheduler.addEvent(new EventPayload(eventName, extraJsonObject));
                }
            }
        });
    }

    /**
     * Replaces any earlier callback; passing null stops all trace delivery.
     */
    public static void registerLogRequestCallback(EventRequestTraceCallback callback) {
        traceCallback = callback;
    }

    /**
     * Flat-format events: parameters are written directly into the event object instead of being
     * wrapped as an event_value string, and they go through enqueueEvent.
     */
    public static class V1 {

        public static void onEvent(String type, String evtValue) {
            onEvent(type, evtValue, null);
        }

        public static void onEvent(String type, String evtValue, String label) {
            onEvent(type, evtValue, label, 0);
        }

        public static void onEvent(String type, String evtValue, String label, int errorCode) {
            onEvent(type, evtValue, label, errorCode, 0L);
        }

        public static void onEvent(String type, String evtValue, String label, int errorCode, long value) {
            onEvent(type, evtValue, label, errorCode, value, "");
        }

        public static void onEvent(String type, String evtValue, String label, int errorCode, long value, String logid) {
            onEvent(type, evtValue, label, errorCode, value, logid, null);
        }

        /**
         * "value" is always written, even when 0; the other fields are added only when non-empty
         * or non-zero. type goes into "label" and label into "event_value". Extra entries are
         * written last, so an extra key such as "value" overwrites the built-in one. The event
         * name passed on is evtValue, not type. For example, onEvent("click", "btn") queues event
         * "btn" with {"value":0,"event_type_value":"btn","label":"click"} plus the timestamp.
         */
        public static void onEvent(
                String type, String evtValue,
                String label, int errorCode,
                long value, String logid, Map<String, Object> extraEntry
        ) {
            if (TextUtils.isEmpty(type)) return;

            JSONObject params = new JSONObject();
            try {
                params.put("value", value);
                if (!TextUtils.isEmpty(evtValue)) {
                    params.put("event_type_value", evtValue);
                }
                if (errorCode != 0) {
                    params.put("error_code", errorCode);
                }
                if (!TextUtils.isEmpty(logid)) {
                    params.put("logid", logid);
                }
                if (!TextUtils.isEmpty(label)) {
                    params.put("event_value", label);
                }
                if (!TextUtils.isEmpty(type)) {
                    params.put("label", type);
                }
                if (extraEntry != null && !extraEntry.isEmpty()) {
                    Set<Map.Entry<String, Object>> entrySet = extraEntry.entrySet();
                    for (Map.Entry<String, Object> entry : entrySet) {
                        String key = entry.getKey();
                        Object entryValue = entry.getValue();
                        if (!TextUtils.isEmpty(key) && entryValue != null) {
                            params.put(key, entryValue);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                EventLogger.error("onEvent fail", e);
            }
            enqueueEvent(evtValue, params);
        }
    }

}
