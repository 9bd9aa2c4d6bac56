/*
 * Passes deeplinks raised inside the SDK to one registered callback and opens a browser page once
 * the SDK has initialized. The single instance from getInstance keeps the callback; registering
 * again replaces it.
 */
package com.ss.union.game.sdk.core.valueAdded;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.browser.BrowserFragment;
import com.ss.union.game.sdk.core.valueAdded.callback.IDeeplinkInnerCallback;
import com.ss.union.game.sdk.vgame.core.VGameCore;

import java.net.URLEncoder;

public class ValueAddedServiceImpl implements IValueAddedService {

    private IDeeplinkInnerCallback callback;

    // Lazily created singleton holder
    private static class InstanceHolder {
        private static final ValueAddedServiceImpl instance = new ValueAddedServiceImpl();
    }

    private ValueAddedServiceImpl() {
    }

    public static ValueAddedServiceImpl getInstance() {
        return InstanceHolder.instance;
    }

    public void dispatchDeeplink(String deeplink) {
        LogUtils.log("publicDeeplinkFromInner: " + deeplink);

        // Copied to a local so the null check and the call use the same callback; with none
        // registered, the deeplink is only logged.
        IDeeplinkInnerCallback currentCallback = this.callback;
        if (currentCallback != null) {
            currentCallback.deeplinkFromInner(deeplink);
        }
    }

    @Override
    public void registerDeeplinkInnerCallback(IDeeplinkInnerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startBrowser(String url) {
        if (!VGameCore.isSdkInitSuccess()) {
            LogUtils.log("SDK has not yet been initialized");
            return;
        }
        LogUtils.log("startBrowser: " + url);
        // Percent-encodes the target so its own query characters stay inside the redirect_url
        // parameter of the validation page.
        url = "https://u.game-platform.example/uapp/front/validate?redirect_url=" + URLEncoder.encode(url);
        BrowserFragment.show(url);
    }
}
