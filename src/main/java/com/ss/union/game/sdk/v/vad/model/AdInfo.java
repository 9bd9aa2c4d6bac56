/*
 * The constructor reads every field once with optString, so a missing key becomes an empty string
 * instead of an exception. Every field is final. The permissions list is the only part that can
 * still change after construction.
 */
package com.ss.union.game.sdk.v.vad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The app an ad promotes, as the ad's JSON describes it. Serializable so it travels to the detail
 * and permission screens in an Intent.
 */
public class AdInfo implements Serializable {
    private final String iconUrl;
    private final String name;
    private final String description;
    private final String score;
    private final String developerName;
    private final String version;
    private final String privacyUrl;
    private final String packageName;
    private final String downloadUrl;
    /**
     * Only the constructor fills this list. It stays empty when the JSON has no permissions array.
     */
    private final ArrayList<String> permissions = new ArrayList<>();

    public AdInfo(JSONObject json) {
        iconUrl = json.optString("icon_url");
        name = json.optString("name");
        description = json.optString("description");
        score = json.optString("score");
        developerName = json.optString("developer_name");
        version = json.optString("version");
        privacyUrl = json.optString("privacy_url");
        packageName = json.optString("package_name");
        downloadUrl = json.optString("download_url");
        // optJSONArray gives null for a missing or non-array value. The null check in the loop
        // condition then skips the loop.
        JSONArray array = json.optJSONArray("permissions");
        for (int i = 0; array != null && i < array.length(); i++) {
            // optString turns entries that are not strings into text, so a number 3 is stored as
            // "3".
            permissions.add(array.optString(i));
        }
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getScore() {
        return score;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getVersion() {
        return version;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Returns the list itself rather than a copy, so changes made by callers alter this object.
     */
    public ArrayList<String> getPermissions() {
        return permissions;
    }
}
