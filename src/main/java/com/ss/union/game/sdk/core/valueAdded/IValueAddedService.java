/*
 * Registers a handler for internal deeplinks and opens a URL in a browser.
 */
package com.ss.union.game.sdk.core.valueAdded;

import com.ss.union.game.sdk.core.valueAdded.callback.IDeeplinkInnerCallback;

public interface IValueAddedService {
    void registerDeeplinkInnerCallback(IDeeplinkInnerCallback callback);

    void startBrowser(String url);
}
