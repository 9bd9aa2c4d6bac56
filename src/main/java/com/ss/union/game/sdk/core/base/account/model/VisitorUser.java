/*
 * Pairs a parsed User with a token-valid flag and converts both to and from one flat JSON object,
 * where the flag sits beside the user's own keys.
 */
package com.ss.union.game.sdk.core.base.account.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorUser {
    private static final String KEY_TOKEN_VALID = "token_valid";

    public User user;

    public boolean tokenValid;

    public VisitorUser(User user, boolean tokenValid) {
        this.user = user;
        this.tokenValid = tokenValid;
    }

    public static VisitorUser fromJSON(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        return new VisitorUser(User.parseUser(jsonObject), jsonObject.optBoolean(KEY_TOKEN_VALID));
    }

    public JSONObject toJSON() {
        JSONObject result = new JSONObject();
        try {
            if (user != null) {
                // With a user present, its JSON becomes the result and the flag is added to it, so
                // fromJSON reads both back from the same object; with no user the output holds
                // only the flag.
                result = user.toJson();
            }
            result.put(KEY_TOKEN_VALID, tokenValid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
