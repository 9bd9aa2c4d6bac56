/*
 * Parses the SDK's server configuration response into a tree of typed settings holders. fromJson
 * builds an instance whose sub-configs already hold their defaults. Only when "status" is 0 and a
 * "data" object is present does it hand that same data object to every sub-config's parse method.
 * Each parse looks up its own key and overwrites only the fields it finds. A non-zero or missing
 * status, a missing data object, or any throwable during parsing yields null rather than a partly
 * filled option, and VideoShareConfig entries can also travel as Parcelables.
 */
package com.ss.union.game.sdk.core.base.init.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKOption {

    /**
     * -1 means "not set"; fromJson replaces it with the response's status, and only 0 is treated
     * as success.
     */
    private int status = -1;
    /**
     * Falls back to the device clock when the response has no "server_timestamp".
     */
    private long serverTimestamp;
    /**
     * Every sub-config is created up front so callers never get a null sub-config; one whose key
     * is absent from "data" simply keeps these defaults.
     */
    public RecordScreenSwitch recordScreenSwitch = new RecordScreenSwitch();
    public MvSwitchConfig mvSwitch = new MvSwitchConfig();
    public VideoConfig videoConfig = new VideoConfig();
    public ShareVideoConfig shareVideos = new ShareVideoConfig();
    public SplashAdConfig splashAd = new SplashAdConfig();
    public AntiAddictionConfig antiAddiction = new AntiAddictionConfig();
    public VappConfig vappConfig = new VappConfig();
    public UpgradeConfig upgradeConfig = new UpgradeConfig();
    public AgeTipsConfig ageTips = new AgeTipsConfig();
    public OtherConfig otherConfig = new OtherConfig();

    /**
     * Private, so instances come only from fromJson.
     */
    private GameSDKOption() {
    }

    /**
     * Examples: {"status":0} with no "data" gives null, and {"status":1,"data":{...}} gives null.
     * Because Throwable is caught, a null json argument, which fails at optInt, also gives null
     * instead of throwing.
     */
    public static GameSDKOption fromJson(JSONObject json) {
        try {
            GameSDKOption option = new GameSDKOption();
            option.status = json.optInt("status", -1);
            if (option.status == 0) {
                option.serverTimestamp = json.optLong("server_timestamp", System.currentTimeMillis());
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // Each parse reads a different key of the same data object and writes only its
                    // own fields, so these calls are independent and their order has no effect.
                    option.recordScreenSwitch.parse(data);
                    option.mvSwitch.parse(data);
                    option.videoConfig.parse(data);
                    option.shareVideos.parse(data);
                    option.splashAd.parse(data);
                    option.antiAddiction.parse(data);
                    option.vappConfig.parse(data);
                    option.upgradeConfig.parse(data);
                    option.ageTips.parse(data);
                    option.otherConfig.parse(data);
                    return option;
                }
            }
        } catch (Throwable e) {
            //ignore
        }
        return null;
    }

    /**
     * Holds the "share_videos" block. If that block is absent, shareCount stays 0 and videos stays
     * null. If the block is present but has no "video_list", videos becomes an empty list.
     */
    public static class ShareVideoConfig {
        private static final String SHARE_VIDEOS_KEY = "share_videos";
        private int shareCount;
        private List<VideoShareConfig> videos;

        public int getShareCount() {
            return shareCount;
        }

        void parse(JSONObject json) {
            if (json != null) {
                JSONObject conf = json.optJSONObject(SHARE_VIDEOS_KEY);
                if (conf != null) {
                    // optInt yields 0 when "share_count" is missing or not numeric.
                    this.shareCount = conf.optInt("share_count");
                    this.videos = VideoShareConfig.fromJsonArray(conf.optJSONArray("video_list"));
                }
            }
        }

        public List<VideoShareConfig> getVideos() {
            return videos;
        }
    }

    /**
     * Groups the account and device popup settings and the trade setting, each read from its own
     * sub-object of "anti_addiction_config".
     */
    public static class AntiAddictionConfig {

        private static final String ANTI_ADDICTION_CONFIG_KEY = "anti_addiction_config";

        public IdentifyPopupConfig accountConfig = new IdentifyPopupConfig();
        public IdentifyPopupConfig deviceConfig = new IdentifyPopupConfig();
        public TradeConfig tradeConfig = new TradeConfig();

        public void parse(JSONObject json) {
            if (json != null) {
                JSONObject data = json.optJSONObject(ANTI_ADDICTION_CONFIG_KEY);
                if (data != null) {
                    // A missing sub-object passes null, which each nested parse ignores, so that
                    // part keeps its defaults.
                    accountConfig.parse(data.optJSONObject("account_config"));
                    deviceConfig.parse(data.optJSONObject("device_config"));
                    tradeConfig.parse(data.optJSONObject("trade_config"));
                }
            }
        }
    }

    /**
     * Unlike the others, reads "age_tips" directly from data rather than from a nested object.
     * tips stays null if parse never runs, and becomes "" if the key is missing.
     */
    public static class AgeTipsConfig {
        public String tips;
        void parse(JSONObject json){
            if (json != null) {
                this.tips = json.optString("age_tips", "");
            }
        }
    }

    public static class OtherConfig {
        /**
         * The key is matched exactly, including its upper-case letters.
         */
        private static final String OTHER_CONFIG_KEY = "OtherConfig";
        public boolean shouldPanic = false;

        void parse(JSONObject json) {
            if (json != null) {
                JSONObject data = json.optJSONObject(OTHER_CONFIG_KEY);
                if (data != null) {
                    shouldPanic = data.optBoolean("should_panic", false);
                }
            }
        }
    }

    /**
     * The defaults show=true and closable=false apply both before parsing and for missing keys;
     * the values sit one level deeper, under "identify_validate_popup_config".
     */
    public static class IdentifyPopupConfig {
        public boolean show = true;
        public boolean closable = false;

        void parse(JSONObject json) {
            if (json != null) {
                JSONObject data = json.optJSONObject("identify_validate_popup_config");
                if (data != null) {
                    show = data.optBoolean("show", true);
                    closable = data.optBoolean("closable", false);
                }
            }
        }
    }

    public static class TradeConfig {
        public boolean enabled = false;

        void parse(JSONObject json) {
            if (json != null) {
                // Uses the current value as fallback, so a missing key leaves enabled false.
                this.enabled = json.optBoolean("anti_addiction_enable", enabled);
            }
        }
    }

    /**
     * toJson writes the same nested layout that parse reads from under "video_config":
     * sharing_topic plus editing_config holding the encoding flag and the effect and bgm objects,
     * each with download_url and checksum.
     */
    public static class VideoConfig {
        private static final String VIDEO_CONFIG_KEY = "video_config";
        private static final String EDITING_CONFIG_KEY = "editing_config";
        private static final String EFFECT_KEY = "effect";
        private static final String BGM_KEY = "bgm";
        private static final String USE_HUAWEI_ENCODING_KEY = "use_huawei_encoding";
        private static final String SHARING_TOPIC_KEY = "sharing_topic";
        private static final String DOWNLOAD_URL_KEY = "download_url";
        private static final String CHECKSUM_KEY = "checksum";

        public String sharingTopic;
        public String effectUrl;
        public String effectChecksum;
        public String bgmUrl;
        public String bgmChecksum;
        public boolean useHuaweiEncoding = true;

        /**
         * Produces the inner object only, without the "video_config" wrapper. Null string fields
         * are left out, since org.json's put with a null value removes the key.
         */
        JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(SHARING_TOPIC_KEY, this.sharingTopic);
                JSONObject jsonEditing = new JSONObject();
                jsonEditing.put(USE_HUAWEI_ENCODING_KEY, this.useHuaweiEncoding);
                JSONObject jsonEffect = new JSONObject();
                jsonEffect.put(DOWNLOAD_URL_KEY, this.effectUrl);
                jsonEffect.put(CHECKSUM_KEY, this.effectChecksum);
                JSONObject jsonBgm = new JSONObject();
                jsonBgm.put(DOWNLOAD_URL_KEY, this.bgmUrl);
                jsonBgm.put(CHECKSUM_KEY, this.bgmChecksum);
                jsonEditing.put(EFFECT_KEY, jsonEffect);
                jsonEditing.put(BGM_KEY, jsonBgm);
                jsonObject.put(EDITING_CONFIG_KEY, jsonEditing);
            } catch (JSONException e) {
            }
            // If a put throws, the error is swallowed and whatever was built so far is returned.
            return jsonObject;
        }

        void parse(JSONObject json) {
            if (json != null) {
                JSONObject jsonObject = json.optJSONObject(VIDEO_CONFIG_KEY);
                if (jsonObject != null) {
                    // optString gives "" for a missing key, so once "video_config" exists
                    // sharingTopic is never null.
                    this.sharingTopic = jsonObject.optString(SHARING_TOPIC_KEY);
                    JSONObject jsonEditing = jsonObject.optJSONObject(EDITING_CONFIG_KEY);

                    if (jsonEditing != null) {
                        // A missing flag falls back to true, but only when editing_config exists;
                        // otherwise the field keeps its earlier value.
                        this.useHuaweiEncoding = jsonEditing.optBoolean(USE_HUAWEI_ENCODING_KEY, true);
                        JSONObject jsonEffect = jsonEditing.optJSONObject(EFFECT_KEY);
                        if (jsonEffect != null) {
                            this.effectUrl = jsonEffect.optString(DOWNLOAD_URL_KEY);
                            this.effectChecksum = jsonEffect.optString(CHECKSUM_KEY);
                        }
                        JSONObject jsonBgm = jsonEditing.optJSONObject(BGM_KEY);
                        if (jsonBgm != null) {
                            this.bgmUrl = jsonBgm.optString(DOWNLOAD_URL_KEY);
                            this.bgmChecksum = jsonBgm.optString(CHECKSUM_KEY);
                        }
                    }
                }
            }
        }
    }

    /**
     * When "vapp_config" exists, all three fields are overwritten: show becomes false and the
     * strings become "" for missing keys.
     */
    public static class VappConfig {
        private static final String VAPP_CONFIG_KEY = "vapp_config";

        public boolean show;
        public String clickUrl;
        public String icon;

        void parse(JSONObject json) {
            if (json != null) {
                JSONObject jsonConf = json.optJSONObject(VAPP_CONFIG_KEY);
                if (jsonConf != null) {
                    this.show = jsonConf.optBoolean("show");
                    this.clickUrl = jsonConf.optString("click_url");
                    this.icon = jsonConf.optString("icon");
                }
            }
        }
    }

    /**
     * Keeps the raw "splash_ad" object for toJsonString, reads group, enable and frequency, and
     * marks inGroup when group is one of the four names the enum below defines.
     */
    public static class SplashAdConfig {
        private static final String SPLASH_AD_KEY = "splash_ad";
        private static final String GROUP_KEY = "group";
        private static final String ENABLE_KEY = "enable";
        private static final String FREQUENCY_KEY = "frequency";

        public String group;
        public int enable;
        public int frequency;
        private boolean inGroup;
        private JSONObject splashJson;
        private FreeCountConfig vappConf = new FreeCountConfig();

        String toJsonString() {
            // Returns "" when parse never found a "splash_ad" object.
            return this.splashJson != null ? this.splashJson.toString() : "";
        }

        void parse(JSONObject json) {
            if (json != null) {
                try {
                    JSONObject jsonForSlashAd = json.optJSONObject(SPLASH_AD_KEY);
                    if (jsonForSlashAd != null) {
                        splashJson = jsonForSlashAd;
                        group = jsonForSlashAd.optString(GROUP_KEY);
                        enable = jsonForSlashAd.optInt(ENABLE_KEY);
                        frequency = jsonForSlashAd.optInt(FREQUENCY_KEY);
                        // The comparison is exact and case-sensitive; for example "b1" or "C"
                        // leaves inGroup false.
                        if ("A".equals(group)
                                || "B1".equals(group)
                                || "B2".equals(group)
                                || "B3".equals(group)
                        ) {
                            inGroup = true;
                        }
                        // When "vapp_conf" is absent, null is passed and the free count stays at
                        // 1.
                        vappConf.parse(jsonForSlashAd.optJSONObject("vapp_conf"));
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        public boolean isEnabled() {
            // Only exactly 1 means enabled; 0, 2 or a missing key mean disabled.
            return enable == 1;
        }

        public boolean isGroupValid() {
            return inGroup;
        }

        public FreeCountConfig getVappConfig() {
            return vappConf;
        }

        /**
         * An empty or unknown group maps to A. For example, group "C" returns A while isGroupValid
         * stays false. valueOf cannot fail here because the accepted strings are exactly the enum
         * constant names.
         */
        public SplashGroup getSplashGroup(){
            if(!TextUtils.isEmpty(group)&&(group.equals("A")|| group.equals("B1")|| group.equals("B2")|| group.equals("B3"))){
                return SplashGroup.valueOf(group);
            }else{
                return SplashGroup.A;
            }
        }

        public enum SplashGroup{
            A("A"),B1("B1"),B2("B2"),B3("B3");
            SplashGroup(String value){
                this.value=value;
            }
            String value;
            public String getValue(){
                return value;
            }
        }

        /**
         * Splash sub-setting read from "vapp_conf", carrying a free count that defaults to 1.
         */
        public static final class FreeCountConfig {
            private JSONObject json;
            private int freeCount = 1;

            public int getFreeCount() {
                return freeCount;
            }

            void parse(JSONObject json) {
                if (json != null) {
                    try {
                        this.json = json;
                        // A missing "free_count" keeps 1.
                        freeCount = json.optInt("free_count", 1);
                    } catch (Throwable ignore) {
                    }
                }
            }
        }
    }

    /**
     * If "upgrade_config" is absent, all strings stay null. If it is present, each missing key
     * becomes "" and forced defaults to false.
     */
    public static class UpgradeConfig {
        private static final String UPGRADE_CONFIG_KEY = "upgrade_config";
        public static final String LANDING_PAGE = "LandingPage";
        public static final String APK_URL = "ApkUrl";

        public String info;
        public String version;
        public String upgradeType;
        public String url;
        public boolean forced;

        void parse(JSONObject json) {
            if (json != null) {
                // Reassigns the parameter to the nested object, so the lookups below read inside
                // "upgrade_config".
                json = json.optJSONObject(UPGRADE_CONFIG_KEY);
                if (json != null) {
                    this.info = json.optString("info", "");
                    this.version = json.optString("version", "");
                    this.upgradeType = json.optString("upgrade_type", "");
                    this.url = json.optString("url", "");
                    this.forced = json.optBoolean("is_forced", false);
                }
            }
        }
    }

    /**
     * Reads "mv_switch". Every opt call falls back to the field's current value, so missing keys
     * keep false, 0 and "".
     */
    public static class MvSwitchConfig {
        private static final String MV_SWITCH_KEY = "mv_switch";
        private boolean status = false;
        private int code = 0;
        private String message = "";

        void parse(JSONObject json) {
            if (json != null) {
                JSONObject jsonObject = json.optJSONObject(MV_SWITCH_KEY);
                if (jsonObject != null) {
                    status = jsonObject.optBoolean("status", status);
                    code = jsonObject.optInt("code", code);
                    message = jsonObject.optString("message", message);
                }
            }
        }

        public boolean isEnabled() {
            return status;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Same shape and fallback rules as MvSwitchConfig, read from "record_screen_switch".
     */
    public static class RecordScreenSwitch {
        private static final String RECORD_SCREEN_SWITCH_KEY = "record_screen_switch";
        private boolean status = false;
        private int code = 0;
        private String message = "";

        void parse(JSONObject json) {
            if (json != null) {
                JSONObject jsonObject = json.optJSONObject(RECORD_SCREEN_SWITCH_KEY);
                if (jsonObject != null) {
                    status = jsonObject.optBoolean("status", status);
                    code = jsonObject.optInt("code", code);
                    message = jsonObject.optString("message", message);
                }
            }
        }

        public boolean isEnabled() {
            return status;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * One share video entry. JSON supplies the id, URL and cover image, while a Parcel carries
     * those plus shareType.
     */
    public static class VideoShareConfig implements Parcelable {
        static final String VIDEO_ID_KEY = "video_id";
        static final String VIDEO_URL_KEY = "video_url";
        static final String COVER_IMAGE_KEY = "cover_image";

        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;

        public int videoId;
        public String videoUrl;
        public String coverImage;
        // How often the video was shown; kept by ShareVideoDao, not read from JSON or a Parcel.
        public int showCount;

        public int shareType;

        public VideoShareConfig() {
        }

        /**
         * Read order must match writeToParcel exactly: int, string, string, int. A mismatch would
         * shift every later field.
         */
        VideoShareConfig(Parcel in) {
            this.videoId = in.readInt();
            this.videoUrl = in.readString();
            this.coverImage = in.readString();
            this.shareType = in.readInt();
        }

        /**
         * A null array gives an immutable empty list, so callers must not add to it. Example:
         * [{"video_id":3},"x"] gives one entry with id 3, url "" and cover "", because the string
         * element is skipped. shareType stays 0 for every entry built here.
         */
        static List<VideoShareConfig> fromJsonArray(JSONArray arr) {
            if (null == arr) return Collections.emptyList();
            List<VideoShareConfig> videos = new ArrayList<>(arr.length());
            for (int i = 0; i < arr.length(); i++) {
                try {
                    VideoShareConfig conf = new VideoShareConfig();
                    // getJSONObject throws JSONException for a non-object element; the catch below
                    // skips that element and the loop continues.
                    JSONObject json = arr.getJSONObject(i);

                    conf.videoId = json.optInt(VIDEO_ID_KEY);
                    conf.videoUrl = json.optString(VIDEO_URL_KEY);
                    conf.coverImage = json.optString(COVER_IMAGE_KEY);
                    videos.add(conf);
                } catch (JSONException e) {
                    //ignore
                }
            }
            return videos;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must stay in step with the Parcel constructor above.
            dest.writeInt(this.videoId);
            dest.writeString(this.videoUrl);
            dest.writeString(this.coverImage);
            dest.writeInt(this.shareType);
        }

        public static final Creator<VideoShareConfig> CREATOR = new Creator<VideoShareConfig>() {
            @Override
            public VideoShareConfig createFromParcel(Parcel source) {
                return new VideoShareConfig(source);
            }

            @Override
            public VideoShareConfig[] newArray(int size) {
                return new VideoShareConfig[size];
            }
        };

        /**
         * Only TYPE_TWO returns true; TYPE_ONE and any other value return false.
         */
        public static boolean isShareType(int shareType) {
            return shareType == TYPE_TWO;
        }
    }
}
