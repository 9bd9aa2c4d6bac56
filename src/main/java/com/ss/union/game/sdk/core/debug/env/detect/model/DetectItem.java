/*
 * Holds one entry of a detection report: its key, name, pass/fail status and optional list of
 * error texts. DetectReport creates each instance through the package-private constructor and
 * fills it with fromJson. toJson writes the same fields back out. The Status enum maps the
 * server's integer "successful" field to PASS (1), FAIL (2) or UN_DETECTION (any other value).
 */
package com.ss.union.game.sdk.core.debug.env.detect.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetectItem {

    private static final String keyField = "key";
    private static final String nameField = "name";
    private static final String successfulField = "successful";
    private static final String errorsField = "errors";
    public String key;
    public String name;
    /**
     * Stays null when the JSON has no errors array or an empty one, never an empty list, so
     * readers must null-check.
     */
    private List<String> errors;
    /**
     * Stays UN_DETECTION until fromJson reads a code of 1 or 2.
     */
    private Status status = Status.UN_DETECTION;

    DetectItem() {
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Missing key or name fields become "", and a missing "successful" becomes 0, which maps to
     * UN_DETECTION. If the string is not valid JSON, the exception is printed and the fields keep
     * their earlier values.
     */
    void fromJson(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            key = jsonObject.optString(keyField);
            name = jsonObject.optString(nameField);
            status = Status.fromCode(jsonObject.optInt(successfulField));
            JSONArray jsonArray = jsonObject.optJSONArray(errorsField);
            if (jsonArray != null && jsonArray.length() != 0) {
                errors = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString turns a non-string entry into its text form; for example, 5
                    // becomes "5".
                    String error = jsonArray.optString(i);
                    errors.add(error);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getErrors() {
        return errors;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(keyField, key);
            jsonObject.putOpt(nameField, name);
            // Writes the enum's code, so an unknown input code such as 7 comes back out as 0.
            jsonObject.putOpt(successfulField, getStatus().getCode());
            // The errors field is left out when there are no errors, which matches how fromJson
            // reads it back as null.
            if (errors != null && errors.size() != 0) {
                JSONArray jsonArray = new JSONArray();
                for (String error : errors) {
                    jsonArray.put(error);
                }
                jsonObject.putOpt(errorsField, jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public enum Status {
        UN_DETECTION(0), // 未检测
        PASS(1),
        FAIL(2);
        final int code;

        Status(int code) {
            this.code = code;
        }

        /**
         * For example, fromCode(2) returns FAIL, while fromCode(0) and fromCode(-1) both return
         * UN_DETECTION.
         */
        public static Status fromCode(int code) {
            switch (code) {
                case 1: {
                    return Status.PASS;
                }
                case 2: {
                    return Status.FAIL;
                }
                default: {
                    return Status.UN_DETECTION;
                }
            }

        }

        public int getCode() {
            return code;
        }
    }
}
