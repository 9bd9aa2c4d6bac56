package com.game.toponad;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.vgame.core.VGameCore;

/**
 * The host game's start screen. It starts the SDK, which then sees this activity on top for its
 * consent and permission pages, and shows the result.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Declared final so the anonymous callback can write the result to it.
        final TextView result = findViewById(R.id.main_init_result);
        // The activity itself is passed, so the SDK has a window to place its pages over.
        VGameCore.init(this, new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String deviceId, String installId, String ssId, String uuid) {
                // Only the device and install ids are shown; ssId and uuid go unused.
                result.setText("SDK init success\ndid: " + deviceId + "\niid: " + installId);
            }

            @Override
            public void onInitFailed(int code, String message) {
                result.setText("SDK init failed: " + code + " " + message);
            }
        });
    }
}
