/*
 * Converts a User to and from JSON under four fixed keys, so parseUser reads back what toJson
 * writes.
 */
package com.ss.union.game.sdk.core.base.account.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed-in account as the SDK stores it.
 */
public class User {
    private static final String KEY_OPEN_ID = "open_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACCOUNT_TYPE = "account_type";
    private static final String KEY_IS_ADULT = "is_adult";

    public String openId;
    public String token;
    public String accountType;
    public boolean isAdult;

    public static User parseUser(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        User user = new User();
        // optString turns a missing key into "" and optBoolean turns a missing is_adult into
        // false.
        user.openId = jsonObject.optString(KEY_OPEN_ID);
        user.token = jsonObject.optString(KEY_TOKEN);
        user.accountType = jsonObject.optString(KEY_ACCOUNT_TYPE);
        user.isAdult = jsonObject.optBoolean(KEY_IS_ADULT);
        return user;
    }

    /**
     * Putting a null value removes the key, so a null openId is absent from the JSON and comes
     * back from parseUser as "".
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put(KEY_OPEN_ID, openId)
                .put(KEY_TOKEN, token)
                .put(KEY_ACCOUNT_TYPE, accountType)
                .put(KEY_IS_ADULT, isAdult);
    }
}
