package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.content.Intent;

/**
 * Gets the bridge's page host and the activity results the page asked for.
 */
public interface JSHandler {
    /**
     * Called with the page host the handler will act on. detachView gets the same host.
     */
    void attachView(JSView view);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void detachView(JSView view);
}
