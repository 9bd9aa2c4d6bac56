/*
 * Parses a detection report's JSON: its id, its created and finished timestamps, and its list of
 * DetectItem entries. fromJson builds each item from its own JSON object and then reorders the
 * list so FAIL items come first, PASS items next and all others last. The timestamp getters accept
 * values in seconds or in milliseconds and format them as "yyyy-MM-dd HH:mm".
 */
package com.ss.union.game.sdk.core.debug.env.detect.model;

import com.ss.union.game.sdk.common.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetectReport {

    private static final String idKey = "id";
    private static final String createdAtKey = "created_at";
    private static final String finishedAtKey = "finished_at";
    private static final String detectItemsKey = "detect_items";

    public long id;

    private long createdAt;

    private long finishedAt;

    /**
     * Left null, not empty, when the JSON has no detect_items or an empty array.
     */
    public List<DetectItem> items;

    // A 10-digit timestamp is in seconds; convert it to milliseconds
    private long toMillis(long time) {
        // The test uses only the number of decimal digits. For example, 1234567890 has 10 digits
        // and becomes 1234567890000, while a 13-digit millisecond value passes through unchanged.
        String digits = "" + time;
        if (digits.length() == 10) {
            return time * 1000L;
        }
        return time;
    }

    /**
     * Splits the items into three groups and joins them, so order inside each group is kept. For
     * example, [PASS a, FAIL b, UN c, FAIL d] becomes [b, d, a, c].
     */
    private List<DetectItem> sortByStatus(List<DetectItem> items) {
        List<DetectItem> sortedItems = new ArrayList<>();
        List<DetectItem> failedItems = new ArrayList<>();
        List<DetectItem> passedItems = new ArrayList<>();
        List<DetectItem> unDetectItems = new ArrayList<>();
        for (DetectItem item : items) {
            if (item.getStatus() == DetectItem.Status.FAIL) {
                failedItems.add(item);
            } else if (item.getStatus() == DetectItem.Status.PASS) {
                passedItems.add(item);
            } else {
                unDetectItems.add(item);
            }
        }
        sortedItems.addAll(failedItems);
        sortedItems.addAll(passedItems);
        sortedItems.addAll(unDetectItems);
        return sortedItems;
    }

    public String getCreatedAt() {
        // A missing created_at stays 0 and is formatted as the epoch instant.
        return DateUtils.dateToString(new Date(toMillis(createdAt)), "yyyy-MM-dd HH:mm");
    }

    public String getFinishedAt() {
        return DateUtils.dateToString(new Date(toMillis(finishedAt)), "yyyy-MM-dd HH:mm");
    }

    /**
     * Fields missing from the JSON stay 0 or null. On a parse exception, the stack trace is
     * printed, and any items already added stay in the list in their original order, because the
     * sorting step is never reached.
     */
    public void fromJson(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.id = jsonObject.optLong(idKey);
            this.createdAt = jsonObject.optLong(createdAtKey);
            this.finishedAt = jsonObject.optLong(finishedAtKey);
            JSONArray itemsArray = jsonObject.optJSONArray(detectItemsKey);
            if (itemsArray != null && itemsArray.length() != 0) {
                this.items = new ArrayList<>();
                for (int i = 0; i < itemsArray.length() ; i++) {
                    DetectItem item = new DetectItem();
                    item.fromJson(itemsArray.optJSONObject(i).toString());
                    this.items.add(item);
                }
            }

            // The sort runs after all items are read, so FAIL items are always found first in the
            // list.
            if (this.items != null) {
                this.items = sortByStatus(this.items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
