/*
 * Uploads single analytics events directly to the app log endpoint. onEvent builds one JSON event
 * through buildAndSendEvent, and uploadEvent wraps it with a magic tag and the shared
 * EventJSONHeaders header, first running the header's init if it has not yet succeeded. postJson
 * then sends the result as gzip-compressed JSON. The optional SendLogCallback hears onSuccess only
 * when the reply echoes the magic tag with message "success"; network errors, any other reply, and
 * exceptions while building the payload report onFailure.
 */
package com.ss.union.game.sdk.core.base.event;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.util.Map;

import org.json.JSONObject;

public class NoneDidUploadStrategy implements INetUploadStrategy {
    /**
     * Created eagerly and shared through getInstance.
     */
    private static NoneDidUploadStrategy INSTANCE = new NoneDidUploadStrategy();

    private void uploadEvent(EventBatch eventBatch, SendLogCallback callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("magic_tag", "ss_app_log");
            // Retries header init on each upload until it succeeds, but ignores the result, so an
            // event is still sent with a header that may lack did and iid.
            if (!EventJSONHeaders.getInstance().isInitSuccess()) {
                EventJSONHeaders.getInstance().init();
            }
            // The live header object is embedded, and its contents are captured when
            // payload.toString() runs just below.
            payload.put("header", EventJSONHeaders.getInstance().getJSONObject());

            payload.put("event", eventBatch.toJsonArray());
            // A millisecond timestamp query parameter is added to each request.
            String url = APP_EVENT_LOG_URL + "?timestamp=" + System.currentTimeMillis();
            postJson(url, payload.toString(), callback);
        } catch (Throwable th) {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    private void postJson(String url, String data, final SendLogCallback sendCallback) {
        ((ACoreRequestPost) CoreNetClient.post(url).enableCommonHeader(true)
                .header("Content-Encoding", "gzip")
                .header("Content-Type", "application/json; charset=utf-8")
                .enableCommonParam(false))
                .enableGzip(true)
                .upJson(data)
                .json(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                    @Override
                    public void onNetError(ACoreRequestPost rq, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(rq, response);
                        if (sendCallback != null) {
                            sendCallback.onFailure();
                        }
                    }

                    @Override
                    public void onNetSuccess(ACoreRequestPost rq, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(rq, response);
                        JSONObject result = response.data;
                        // Both fields must match: {"magic_tag":"ss_app_log","message":"success"}
                        // gives onSuccess, while message "fail", a different tag or null data
                        // gives onFailure.
                        boolean isSuccess = result != null && "ss_app_log".equals(result.optString("magic_tag")) && "success".equals(result.optString("message"));
                        if (isSuccess) {
                            if (sendCallback != null) {
                                sendCallback.onSuccess();
                            }
                        } else {
                            if (sendCallback != null) {
                                sendCallback.onFailure();
                            }
                        }
                    }
                });
    }

    /**
     * An empty label sends nothing and never calls the callback. errorCode 0 omits error_code, and
     * value is always written.
     */
    private void buildAndSendEvent(String label, String eventTypeValue, String eventValueName, int errorCode, long eventValue, String logId, Map<String, Object> extraData, SendLogCallback callback) {
        if (!TextUtils.isEmpty(label)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // value is written unconditionally, so a zero still appears in the event.
                jsonObject.put("value", eventValue);
                if (!TextUtils.isEmpty(eventTypeValue)) {
                    jsonObject.put("event_type_value", eventTypeValue);
                }
                if (errorCode != 0) {
                    jsonObject.put("error_code", errorCode);
                }
                if (!TextUtils.isEmpty(logId)) {
                    jsonObject.put("logid", logId);
                }
                if (!TextUtils.isEmpty(eventValueName)) {
                    jsonObject.put("event_value", eventValueName);
                }
                if (!TextUtils.isEmpty(label)) {
                    jsonObject.put("label", label);
                }
                // Extra entries are added last, so a key such as "label" or "value" overwrites the
                // standard field. Entries with an empty key or a null value are dropped.
                if (extraData != null && !extraData.isEmpty()) {
                    for (Map.Entry<String, Object> entry : extraData.entrySet()) {
                        String key = entry.getKey();
                        Object val = entry.getValue();
                        if (!TextUtils.isEmpty(key) && val != null) {
                            jsonObject.put(key, val);
                        }
                    }
                }
            } catch (Throwable th) {
            }
            // Each call sends a batch holding exactly one event, named by eventTypeValue.
            uploadEvent(new EventBatch(new EventPayload(eventTypeValue, jsonObject)), callback);
        }
    }

    public static NoneDidUploadStrategy getInstance() {
        return INSTANCE;
    }

    @Override
    public int handle() {
        return -1;
    }

    public void onEvent(String label, String eventName) {
        // Passing no callback means the upload's outcome is not reported.
        onEvent(label, eventName, null);
    }

    public void onEvent(String label, String eventName, SendLogCallback callback) {
        // label is sent as the label, and eventName as event_type_value and as the event's
        // name.
        buildAndSendEvent(label, eventName, null, 0, 0, null, null, callback);

    }


    /**
     * Either method may run on whatever thread the network client uses to deliver its response.
     */
    public interface SendLogCallback {
        void onSuccess();
        void onFailure();
    }
}
