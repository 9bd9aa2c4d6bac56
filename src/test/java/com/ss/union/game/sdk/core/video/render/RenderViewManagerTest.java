/*
 * Checks which render view RenderViewManager creates after SSVideoManager is initialised. A
 * texture view comes when the config asks for one. A surface view comes when it does not, and also
 * on the model "M5" even when texture is requested. Each call reinitialises the manager with a
 * fresh config.
 */
package com.ss.union.game.sdk.core.video.render;

import static org.junit.Assert.assertEquals;

import com.ss.union.game.sdk.core.video.SSVideoManager;
import com.ss.union.game.sdk.core.video.config.SSVideoInitConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class RenderViewManagerTest {

    private static IRenderView.RenderType created(boolean useTextureView) {
        SSVideoManager.init(new SSVideoInitConfig.Builder()
                .setContext(RuntimeEnvironment.getApplication())
                .setUseTextureView(useTextureView)
                .build());
        return RenderViewManager.createRenderView().getRenderType();
    }

    @Test
    public void picksTextureViewUnlessConfigOrModelRulesItOut() {
        assertEquals(IRenderView.RenderType.TEXTURE, created(true));
        assertEquals(IRenderView.RenderType.SURFACE, created(false));
        // Changes Build.MODEL for the rest of this test, so only the last case runs under "M5".
        ShadowBuild.setModel("M5");
        assertEquals(IRenderView.RenderType.SURFACE, created(true));
    }
}
