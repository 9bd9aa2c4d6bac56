/*
 * Collects event payloads in insertion order so they can be buffered and handed on as one unit,
 * and turns them into a JSON array with one element per payload, in that same order.
 */
package com.ss.union.game.sdk.core.base.event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class EventBatch {

    private List<EventPayload> events = new ArrayList<>();

    EventBatch() {

    }

    EventBatch(EventPayload payload) {
        add(payload);
    }

    public int size() {
        synchronized (this) {
            return events.size();
        }
    }

    public void add(EventPayload payload) {
        events.add(payload);
    }

    /**
     * Appends the other batch's payloads in their order; getEvents hands back the live list, and a
     * null list is skipped.
     */
    public void addAll(EventBatch others) {
        List<EventPayload> eventPayloads = others.getEvents();
        if (eventPayloads != null) {
            for (EventPayload payload : eventPayloads) {
                add(payload);
            }
        }
    }

    public List<EventPayload> getEvents() {
        return events;
    }

    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (EventPayload payload : events) {
            jsonArray.put(payload.toJson());
        }
        return jsonArray;
    }
}
