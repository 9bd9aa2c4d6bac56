/*
 * Moves stored events to the server in one pass per `handle` call. A pass checks the network and
 * the JSON headers, then reads up to 1000 rows newer than an in-memory id cursor and moves the
 * cursor past them. It splits the rows into groups of 200 and posts each group as its own gzip
 * JSON request. Each request's outcome decides when its rows leave the database. A confirmed
 * success deletes them as sent; an `IOException` or an unexpected reply gets one more try; any
 * other error, or a second failure, deletes them as unsent. Callbacks pass through `wrapCallback`,
 * so the handlers run inside work handed to `TeaSafeThread`.
 */
package com.ss.union.game.sdk.core.base.event;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class EventUploader implements INetUploadStrategy {
    /**
     * Highest event id already picked up by this uploader. It starts at 0, so the first pass reads
     * from the oldest row, and it only grows. It lives only in memory, so a new instance starts
     * again from 0.
     */
    private volatile long lastEventId = 0;

    /**
     * Returns a callback whose five entry points each run the base implementation, then hand the
     * matching call on `callback` to `TeaSafeThread.getInst().ensureTeaThreadLite`. With a null
     * `callback`, only the base implementations run.
     */
    private ICoreNetCallback<JSONObject, ACoreRequestPost> wrapCallback(final ICoreNetCallback<JSONObject, ACoreRequestPost> callback) {
        ICoreNetCallback<JSONObject, ACoreRequestPost> wrapCallback = new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
            @Override
            public void onNetStart(ACoreRequestPost iCoreNetRequest) {
                notifyStart(iCoreNetRequest);
            }

            @Override
            public void onNetProgress(ACoreRequestPost iCoreNetRequest, final float progress, final float downloadSize, final float totalSize) {
                notifyProgress(iCoreNetRequest, progress, downloadSize, totalSize);
            }

            @Override
            public void onNetError(ACoreRequestPost iCoreNetRequest, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                notifyError(iCoreNetRequest, response);
            }

            @Override
            public void onNetEnd(ACoreRequestPost iCoreNetRequest) {
                notifyEnd(iCoreNetRequest);
            }

            @Override
            public void onNetSuccess(ACoreRequestPost iCoreNetRequest, CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
                notifySuccess(iCoreNetRequest, netResponse);
            }

            public void notifyStart(final ACoreRequestPost request) {
                super.onNetStart(request);
                if (callback != null) {
                    TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNetStart(request);
                        }
                    });
                }
            }

            public void notifyProgress(final ACoreRequestPost request, final float progress, final float downloadSize, final float totalSize) {
                super.onNetProgress(request, progress, downloadSize, totalSize);
                if (callback != null) {
                    TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNetProgress(request, progress, downloadSize, totalSize);
                        }
                    });
                }
            }

            public void notifyError(final ACoreRequestPost request, final CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
                super.onNetError(request, netResponse);
                if (callback != null) {
                    TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNetError(request, netResponse);
                        }
                    });
                }
            }

            public void notifyEnd(final ACoreRequestPost request) {
                super.onNetEnd(request);
                if (callback != null) {
                    TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNetEnd(request);
                        }
                    });
                }
            }

            public void notifySuccess(final ACoreRequestPost request, final CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
                super.onNetSuccess(request, netResponse);
                if (callback != null) {
                    TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNetSuccess(request, netResponse);
                        }
                    });
                }
            }
        };

        return wrapCallback;
    }

    /**
     * Raises `lastEventId` to the largest id in the batch, skipping null entries, and never lowers
     * it. From 40 with ids 41 to 60 it becomes 60; a batch whose ids are all at most 40 leaves it
     * at 40.
     */
    private void updateLastEventId(EventBatch events) {
        if (events == null) {
            return;
        }
        List<EventPayload> batch = events.getEvents();

        for (int i = 0; i < batch.size(); i++) {
            if (batch.get(i) == null) {
                continue;
            }
            if (batch.get(i).getId() > lastEventId) {
                lastEventId = batch.get(i).getId();
            }
        }
    }

    /**
     * Size of one request. `handle` reads five times this, 1000 rows, per pass.
     */
    private final static int DEFAULT_EVENT_MAX_COUNT = 200;

    @Override
    public int handle() {
        if (!NetworkUtils.isNetworkAvailable()) {
            return -200;
        }
        // Header setup is retried on each pass until it succeeds once, after which the check is
        // skipped.
        if (!EventJSONHeaders.getInstance().isInitSuccess()) {
            boolean init = EventJSONHeaders.getInstance().init();
            if (!init) {
                EventLogger.log("eventJSONHeaders初始化失败：", null);
                return -199;
            }
        }
        EventBatch appEvents = EventDatabase.getInstance().queryEvents(DEFAULT_EVENT_MAX_COUNT * 5, lastEventId);
        if (appEvents.size() <= 0) {
            EventLogger.log("历史事件为0，不上传，直接返回");
            return -201;
        }
        // The cursor moves before any request finishes, so the next pass skips these rows even
        // while their uploads are still pending.
        updateLastEventId(appEvents);
        EventLogger.log("发送事件数： " + appEvents.size());
        List<List<EventPayload>> batches = splitIntoBatches(appEvents);

        // Requests are started one after another without waiting for replies; each group's rows
        // are deleted later from its own callback.
        for (List<EventPayload> batch : batches) {
            JSONArray jsonArray = toJsonArray(batch);
            uploadEvents(jsonArray, batch);
        }
        return 0;
    }

    public JSONArray toJsonArray(List<EventPayload> batch) {
        JSONArray array = new JSONArray();
        for (EventPayload payload : batch) {
            array.put(payload.toJson());
        }
        return array;
    }

    /**
     * Cuts the events into consecutive groups of at most 200. For 450 events this gives index
     * ranges [0,200), [200,400) and [400,450). No group is ever empty.
     */
    private List<List<EventPayload>> splitIntoBatches(EventBatch appEvents) {
        List<EventPayload> events = appEvents.getEvents();

        List<List<EventPayload>> batches = new ArrayList<>();
        for (int i = 0; i < events.size(); i += DEFAULT_EVENT_MAX_COUNT) {
            List<EventPayload> subList = events.subList(i, Math.min(i + DEFAULT_EVENT_MAX_COUNT, events.size()));
            batches.add(subList);
        }

        return batches;
    }

    /**
     * A null batch becomes an empty array.
     */
    private long[] toIdArray(List<EventPayload> batch) {

        if (batch == null) {
            return new long[0];
        }
        long[] idArray = new long[batch.size()];
        for (int i = 0; i < batch.size(); i++) {
            idArray[i] = batch.get(i).getId();
        }
        return idArray;
    }

    private long[] collectIds(EventBatch appEvents) {
        List<EventPayload> events = appEvents.getEvents();

        long[] ids = new long[events.size()];
        for (int i = 0; i < events.size(); i++) {
            EventPayload eventPayload = events.get(i);
            ids[i] = eventPayload.getId();
        }
        return ids;
    }

    private void uploadEvents(JSONArray jsonArray, List<EventPayload> batch) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        try {
            JSONObject requestBody = new JSONObject();
            // The body carries the fixed `magic_tag`, the shared header object and the event
            // array; the server's reply is checked for the same tag.
            JSONObject rawJSON = EventJSONHeaders.getInstance().getJSONObject();
            requestBody.put("magic_tag", "ss_app_log");
            requestBody.put("header", rawJSON);
            requestBody.put("event", jsonArray);
            final String body = requestBody.toString();
            // Starts with attempt 0; `sendLogs` counts retries from here.
            sendLogs(APP_EVENT_LOG_URL, body, 0, batch);
        } catch (Exception e) {
            EventLogger.log("执行日志请求异常：", e);
        }
    }

    // Sends at most twice; after that the batch is removed as unsent.
    private void sendLogs(final String url, final String body, final int attempt, final List<EventPayload> batch) {
        // Only attempts 0 and 1 send a request. An `IOException` on attempt 0 leads to attempt 1,
        // and a second failure leads to attempt 2, which only deletes. The `timestamp` URL
        // parameter is read again on each attempt.
        if (attempt > 1) {
            deleteSentEvents(batch, false);
        } else {
            ((ACoreRequestPost) CoreNetClient.post(url)
                    .enableCommonHeader(true)
                    .header("Content-Type", "application/json;charset=utf-8")
                    .urlParam("timestamp", "" + System.currentTimeMillis())
                    .enableCommonParam(false))
                    .enableGzip(true)
                    .upJson(body)
                    .json(wrapCallback(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                        // Only transport failures reported as `IOException` are retried. Any other
                        // error, including a null `error`, deletes the batch at once as unsent.
                        public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
                            super.onNetError(request, netResponse);
                            String log = "发送日志失败: code=" + netResponse.code() + ",message=" + netResponse.message();
                            EventLogger.log(log, netResponse.error);
                            if (netResponse.error instanceof IOException) {
                                sendLogs(url, body, attempt + 1, batch);
                            } else {
                                deleteSentEvents(batch, false);
                            }
                        }

                        public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
                            super.onNetSuccess(request, netResponse);
                            JSONObject data = netResponse.data;
                            //{"magic_tag": "ss_app_log", "message": "success"}
                            boolean success = data != null && "ss_app_log".equals(data.optString("magic_tag")) && "success".equals(data.optString("message"));
                            if (success) {
                                EventLogger.log("发送日志成功");
                                deleteSentEvents(batch, true);
                            } else {
                                EventLogger.log("发送日志失败：" + (netResponse.data == null ? "empty" : netResponse.data.toString()));
                                sendLogs(url, body, attempt + 1, batch);
                            }
                        }

                        // Both overrides forward to the handlers above. Because this callback is
                        // passed through `wrapCallback`, they run inside the work given to
                        // `TeaSafeThread`.
                        @Override
                        public void onNetError(ACoreRequestPost iCoreNetRequest, CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
                            handleError(iCoreNetRequest, netResponse);
                        }

                        @Override
                        public void onNetSuccess(ACoreRequestPost iCoreNetRequest, CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
                            handleSuccess(iCoreNetRequest, netResponse);
                        }
                    }));
        }
    }

    /**
     * Removes the batch's rows by id whether or not the upload succeeded; `success` only tells
     * `deleteEvents` how the upload ended. A count above 0 counts as a successful delete, and -1
     * or 0 as a failure.
     */
    private void deleteSentEvents(List<EventPayload> batch, boolean success) {
        EventLogger.log("准备删除事件,上传成功=" + success);
        long[] ids = toIdArray(batch);
        int deleteCount = EventDatabase.getInstance().deleteEvents(ids, success);
        if (deleteCount > 0) {
            EventLogger.log("删除事件成功: " + deleteCount + "行");
        } else {
            EventLogger.log("删除事件失败");
        }

        // Every payload is reported with the same outcome, taken from the group's total delete
        // count, and with -1 in place of an id.
        for (EventPayload payload : batch) {
            payload.getName();
            PageStater.dispatchDeleteResult(deleteCount > 0, payload.getName(), -1);
        }

    }

}
