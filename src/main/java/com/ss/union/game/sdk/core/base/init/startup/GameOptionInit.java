package com.ss.union.game.sdk.core.base.init.startup;

import com.ss.union.game.sdk.common.net.http.base.callback.CoreNetCallback;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.age_tips.AgeTipsRequest;

/**
 * Startup step that fetches the server options; the request stores them in GameOptionConfig. A
 * failed fetch leaves the stored options and still finishes.
 */
public class GameOptionInit extends FlowItem {
    @Override
    public void doIt() {
        AgeTipsRequest.fetchAgeTips(new CoreNetCallback<String>() {
            @Override
            public void onSuccess(String content) {
                // The content is not used here, because the request has already stored it.
                finish();
            }

            @Override
            public void onError(int code, String message) {
                // Finishing on error too keeps init from stalling on a failed fetch.
                finish();
            }
        });
    }
}
