/*
 * Groups distinct string values under one key, keeps their first-insertion order, and serializes
 * them as a one-member JSON object. Two records are equal when their keys are equal, whatever
 * their values.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.report;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class BehaviourRecord {
    public String key;
    /**
     * Adding "x", "y", "x" keeps ["x", "y"]; toJson then gives {"k":["x","y"]} for key "k".
     */
    private Set<String> values = new LinkedHashSet<>();

    public BehaviourRecord(String key) {
        this.key = key;
    }

    public static JSONArray toJsonArray(List<BehaviourRecord> records) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (BehaviourRecord record : records) {
                jsonArray.put(record.toJson());
            }
        } catch (Throwable e) {
            // ignore
        }

        return jsonArray;
    }

    public String getFirstValue() {
        // Returns the earliest added value, or "" when none was added.
        return values.size() != 0 ? values.iterator().next() : "";
    }

    public void addValue(String value) {
        values.add(value);
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, new JSONArray(values));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof BehaviourRecord && key != null) {
            return key.equals(((BehaviourRecord) obj).key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adds the constant 527 (17 × 31) to the key's hash, so records with equal keys get equal
        // hashes.
        return key.hashCode() + 17 * 31;
    }
}
