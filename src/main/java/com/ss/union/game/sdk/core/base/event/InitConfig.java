/*
 * Holds the upload strategy, which defaults to a new EventUploader for each config.
 */
package com.ss.union.game.sdk.core.base.event;

/**
 * Options for PageStater.init.
 */
public class InitConfig {
    public INetUploadStrategy uploadStrategy = new EventUploader();
}
