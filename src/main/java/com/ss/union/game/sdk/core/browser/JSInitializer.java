/*
 * Wires a WebView to the JavaScript bridge. Builder collects the WebView, a fragment or activity
 * and a list of handlers, and build turns the host into a JSView. createJSInterface then attaches
 * each handler to that view, builds a JSInterface over the same view and handlers, and registers
 * it on the WebView. Pages can then call its methods through the global name "game_js_obj".
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.webkit.WebView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class JSInitializer {

    private WebView webView;
    private JSView jsView;
    private List<JSHandler> handlers;

    private JSInitializer(WebView webView, JSView jsView, List<JSHandler> handlers) {
        this.webView = webView;
        this.jsView = jsView;
        this.handlers = handlers;
    }

    /**
     * Returns null without touching the handlers when there is no WebView, so the caller must
     * check the result.
     */
    public JSInterface createJSInterface() {
        if (webView == null) {
            LogUtils.log("初始化JSInit失败，webView == null");
            return null;
        }
        // Handlers get the view before the interface is created, so any view state they need is in
        // place before the page can call in.
        for (JSHandler handler : handlers) {
            handler.attachView(jsView);
        }
        JSInterface jsInterface = new JSInterface(jsView, handlers);
        webView.addJavascriptInterface(jsInterface, "game_js_obj");
        return jsInterface;
    }

    public static class Builder {
        private WebView webView;
        private BaseFragment fragment;
        private Activity activity;
        /**
         * This list is handed to the built JSInitializer by reference, so handlers added to the
         * Builder after build still reach that initializer.
         */
        private List<JSHandler> handlers = new ArrayList<>();

        public Builder(WebView webView) {
            this.webView = webView;
            init();
        }

        private void init() {
        }

        public Builder addDefaultHandler() {
            handlers.add(DefaultJSHandler.create());
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setFragment(BaseFragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder addHandler(JSHandler handler) {
            if (handler != null) {
                this.handlers.add(handler);
            }
            return this;
        }

        /**
         * Throws unless a fragment or an activity was set. When both are set, the activity-based
         * view is created last and replaces the fragment-based one.
         */
        public JSInitializer build() {
            if (fragment == null && activity == null) {
                throw new RuntimeException("JSInit失败,必须要有view");
            }
            JSView view = null;
            if (fragment != null) {
                view = JSViewFactory.createView(fragment);
            }
            if (activity != null) {
                view = JSViewFactory.createView(activity);
            }

            JSInitializer initializer = new JSInitializer(webView, view, handlers);
            return initializer;
        }
    }

}
