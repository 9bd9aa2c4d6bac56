/*
 * Static holder of the TextureView choice. SSVideoManager.init sets it, and it is false until
 * then.
 */
package com.ss.union.game.sdk.core.video.util;

public class VideoConfigUtils {

    private static boolean useTextureView;

    public static boolean isUseTextureView() {
        return useTextureView;
    }

    public static void setUseTextureView(boolean useTextureView) {
        VideoConfigUtils.useTextureView = useTextureView;
    }
}
