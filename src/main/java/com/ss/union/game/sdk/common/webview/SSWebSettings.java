package com.ss.union.game.sdk.common.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Common WebView defaults. Callers set JavaScript, the user agent and mixed content themselves.
 */
public class SSWebSettings {
    private boolean hardwareAcceleration;

    /**
     * The context is not needed for these settings; it is taken so the call reads as the callers
     * write it.
     */
    public static SSWebSettings with(Context context) {
        return new SSWebSettings();
    }

    public SSWebSettings enableHardwareAcceleration(boolean enable) {
        hardwareAcceleration = enable;
        return this;
    }

    public void apply(WebView webView) {
        WebSettings settings = webView.getSettings();
        // DOM storage is off by default in WebView, and pages that use localStorage need it.
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Together with overview mode, pages are laid out at their viewport width and zoomed out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (hardwareAcceleration) {
            // Only switches hardware on. With false, the view's current layer type is left as it
            // is.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
}
