/*
 * Picks which render target to build for video playback. It prefers the TextureView-based one and
 * falls back to the SurfaceView-based one when the device or the configuration rules it out. The
 * decision is made again on each createRenderView call and reads the cached total memory through
 * VideoDeviceTools.
 */
package com.ss.union.game.sdk.core.video.render;

import android.os.Build;

import com.ss.union.game.sdk.core.video.util.VideoConfigUtils;
import com.ss.union.game.sdk.core.video.util.VideoContextUtils;
import com.ss.union.game.sdk.core.video.util.VideoDeviceTools;
import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

public class RenderViewManager {


    private static boolean shouldUseTextureView() {


        String totalMem = VideoDeviceTools.getTotalMemory(VideoContextUtils.getContext());
        // The total is in KB as read from /proc/meminfo, and an unread value counts as 0. So on
        // API 20 a device with unknown memory always falls below MIN_MEMORY_SIZE.
        int mobileMemSize = totalMem == null ? 0 : Integer.valueOf(totalMem);

        boolean useTextureViewConfig = true;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH && mobileMemSize < VideoDeviceTools.MIN_MEMORY_SIZE) {
            useTextureViewConfig = false;
        }


        boolean hasAbortedCpuThingUseTexture = false;
        if ("C8817D".equals(Build.MODEL) || "M5".equals(Build.MODEL) || "R7t".equals(Build.MODEL)) {

            hasAbortedCpuThingUseTexture = true;
        }

        // TextureView requires API 14 or later, and all four conditions must hold for it to be
        // chosen.
        return !hasAbortedCpuThingUseTexture && useTextureViewConfig && VideoConfigUtils.isUseTextureView() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static IRenderView createRenderView() {

        IRenderView renderView;
        if (shouldUseTextureView()) {
            VideoLogUtils.log("RenderViewManager, user TextureRenderView");
            renderView = new TextureRenderView();
        } else {
            VideoLogUtils.log("RenderViewManager, user SurfaceRenderView");

            renderView = new SurfaceRenderView();
        }
        return renderView;
    }
}
