/*
 * Render target backed by a TextureView. createView attaches a SurfaceTextureListener, and when
 * the texture appears the listener wraps it in a Surface that getSurface hands to the player.
 * Listener events update the available flag and forward to the render callback. getSurfaceHolder
 * is always null for this type, and resetRenderSize does nothing.
 */
package com.ss.union.game.sdk.core.video.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

class TextureRenderView extends IRenderView {


    private TextureView textureView;

    /**
     * Both are set in onSurfaceTextureAvailable, and surface is null before that and again after
     * destruction.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private boolean available;

    @Override
    public RenderType getRenderType() {
        return RenderType.TEXTURE;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public View createView(Context context) {

        if (textureView == null) {
            textureView = new TextureView(context);
        }

        textureView.setSurfaceTextureListener(surfaceTextureListener);

        return textureView;
    }

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, int width, int height) {

            VideoLogUtils.log("TextureRenderView onSurfaceTextureAvailable");
            available = true;
            TextureRenderView.this.surfaceTexture = surfaceTexture;
            // A new Surface is made for each texture, so a Surface obtained before a later
            // onRenderViewAvailable belongs to the earlier texture.
            surface = new Surface(surfaceTexture);
            callRenderViewAvailable();

        }


        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

            VideoLogUtils.log("TextureRenderView onSurfaceTextureDestroyed");
            available = false;
            // Listeners are told first, while surface is still valid, so they can detach the
            // player before it is released.
            callRenderViewDestroyed();
            if (surface != null) {
                surface.release();
                surface = null;
            }

            if (TextureRenderView.this.surfaceTexture != null) {
                TextureRenderView.this.surfaceTexture.release();
            }

            // Returning false tells TextureView not to release the SurfaceTexture itself; this
            // listener releases it just above.
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            VideoLogUtils.log("TextureRenderView onSurfaceTextureSizeChanged " + width + " " + height);
            callRenderViewChange(width, height);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return null;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public void resetRenderSize(int w, int h) {


    }


}
