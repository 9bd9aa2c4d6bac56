/*
 * Copies a built SSVideoInitConfig into three static holders: the video context, the TextureView
 * switch and the logger. Until it runs, VideoConfigUtils reports false and VideoLogUtils logs
 * nothing.
 */
package com.ss.union.game.sdk.core.video;

import com.ss.union.game.sdk.core.video.config.SSVideoInitConfig;
import com.ss.union.game.sdk.core.video.util.VideoConfigUtils;
import com.ss.union.game.sdk.core.video.util.VideoContextUtils;
import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

public class SSVideoManager {

    public static void init(SSVideoInitConfig config) {
        VideoContextUtils.init(config.getContext());
        VideoConfigUtils.setUseTextureView(config.isUseTextureView());
        VideoLogUtils.setLogger(config.getLogger());
    }
}
