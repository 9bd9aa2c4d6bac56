/*
 * Settings for SSVideoManager.init. A Builder collects the context, the TextureView switch and the
 * logger, and build copies them into final fields. Any setting left unset stays null or false.
 * build does no checks, so a missing context reaches init as null.
 */
package com.ss.union.game.sdk.core.video.config;

import android.content.Context;

import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

public class SSVideoInitConfig {
    private final Context context;
    private final boolean useTextureView;
    private final VideoLogUtils.ILogger logger;

    /**
     * Copies the builder's values, so later builder changes don't reach this config.
     */
    private SSVideoInitConfig(Builder builder) {
        context = builder.context;
        useTextureView = builder.useTextureView;
        logger = builder.logger;
    }

    public Context getContext() {
        return context;
    }

    public boolean isUseTextureView() {
        return useTextureView;
    }

    public VideoLogUtils.ILogger getLogger() {
        return logger;
    }

    public static class Builder {
        private Context context;
        private boolean useTextureView;
        private VideoLogUtils.ILogger logger;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setUseTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder setLogger(VideoLogUtils.ILogger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * Each call makes a new config, so one builder can produce several.
         */
        public SSVideoInitConfig build() {
            return new SSVideoInitConfig(this);
        }
    }
}
