/*
 * Started through start, which attaches an AdInfo as a Serializable extra. onCreate reads the
 * extra back, titles the screen with the app name and shows one permission per line in a scrolling
 * text view.
 */
package com.ss.union.game.sdk.v.vad.ad.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.union.game.sdk.v.vad.model.AdInfo;

/**
 * Lists the permissions of the app an ad promotes.
 */
public class AdPermissionActivity extends Activity {
    private static final String EXTRA_AD_INFO = "intent_extra_ad_info";

    public static void start(Activity activity, AdInfo adInfo) {
        Intent intent = new Intent(activity, AdPermissionActivity.class);
        intent.putExtra(EXTRA_AD_INFO, adInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdInfo adInfo = (AdInfo) getIntent().getSerializableExtra(EXTRA_AD_INFO);
        // A launch without the extra, such as one not made through start, closes the screen at
        // once.
        if (adInfo == null) {
            finish();
            return;
        }
        setTitle(adInfo.getName());
        TextView textView = new TextView(this);
        // 16 dp in pixels: at a density of 2.0 the padding is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // An empty list shows a fixed notice that the app requests no permissions, not a blank
        // screen.
        textView.setText(adInfo.getPermissions().isEmpty() ? "该应用未申请权限" : TextUtils.join("\n", adInfo.getPermissions()));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
