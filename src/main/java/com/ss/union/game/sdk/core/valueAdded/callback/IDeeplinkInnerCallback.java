/*
 * The handler registered through IValueAddedService; it gets each deeplink as a plain string.
 */
package com.ss.union.game.sdk.core.valueAdded.callback;

public interface IDeeplinkInnerCallback {
    void deeplinkFromInner(String deeplink);
}
