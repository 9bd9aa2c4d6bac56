package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.content.Intent;

/**
 * The bridge's base handler: its methods live on JSInterface, so it has nothing more to do.
 */
public class DefaultJSHandler implements JSHandler {

    /**
     * Keeps no state, and each call gives a new instance.
     */
    public static JSHandler create() {
        return new DefaultJSHandler();
    }

    /**
     * All three hooks do nothing.
     */
    @Override
    public void attachView(JSView view) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void detachView(JSView view) {
    }
}
