/*
 * Exposes debug features as one lazily created instance: music play and stop go to the shared
 * BackgroundMusicPlayer, the version screen opens only after VGameCore reports a successful SDK
 * init, and getSdkVersion logs and returns a fixed string.
 */
package com.ss.union.game.sdk.core.base.debug;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.debug.audio.BackgroundMusicPlayer;
import com.ss.union.game.sdk.core.base.debug.sdkVersion.SdkVersionFragment;
import com.ss.union.game.sdk.core.debug.IDebugService;
import com.ss.union.game.sdk.vgame.core.VGameCore;

public class DebugServiceImpl implements IDebugService {
    /**
     * Holder is first loaded here, so the instance is built on the first call, and the class
     * loader keeps that thread-safe.
     */
    public static IDebugService getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public String getSdkVersion() {
        LogUtils.commonLog("getSdkVersion 1462");
        return "1462";
    }

    @Override
    public void playBackgroundMusic() {
        BackgroundMusicPlayer.getInstance().playDefaultMusic();
    }

    @Override
    public void showSdkVersion() {
        // Before a successful init the call does nothing, and it shows no message.
        if (VGameCore.isSdkInitSuccess()) {
            SdkVersionFragment.show();
        }
    }

    @Override
    public void stopBackgroundMusic() {
        BackgroundMusicPlayer.getInstance().stop();
    }

    private static class Holder {
        private static final IDebugService INSTANCE = new DebugServiceImpl();
    }
}
