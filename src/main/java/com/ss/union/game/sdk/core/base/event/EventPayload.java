package com.ss.union.game.sdk.core.base.event;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tracked event as it is buffered, stored in a row of the event table and uploaded. New events
 * have id 0 until they are read back from the table.
 */
class EventPayload {
    private final long id;
    private final long timestamp;
    private final String name;
    private final String extJson;

    /**
     * The timestamp is taken at creation, not at upload.
     */
    EventPayload(String name, JSONObject params) {
        // Null params become "{}", so extJson always holds JSON text.
        this(0, System.currentTimeMillis(), name, params == null ? "{}" : params.toString());
    }

    EventPayload(long id, long timestamp, String name, String extJson) {
        this.id = id;
        this.timestamp = timestamp;
        this.name = name;
        this.extJson = extJson;
    }

    long getId() {
        return id;
    }

    String getName() {
        return name;
    }

    long getTimestamp() {
        return timestamp;
    }

    String getExtJson() {
        return extJson;
    }

    /**
     * The stored parameters plus the event name and its local time. Unreadable parameters are
     * dropped, so the event is still sent with its name.
     */
    JSONObject toJson() {
        JSONObject json;
        try {
            json = new JSONObject(extJson);
        } catch (Exception e) {
            json = new JSONObject();
        }
        try {
            // These keys overwrite any parameters with the same names.
            json.put("event", name);
            json.put("local_time_ms", timestamp);
            // Locale.US keeps the digits the same whatever the device language. The time is in the
            // device's time zone.
            json.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timestamp)));
        } catch (JSONException ignored) {
        }
        return json;
    }
}
