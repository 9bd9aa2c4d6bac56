/*
 * Render target backed by a SurfaceView. createView registers a SurfaceHolder callback, and the
 * holder's lifecycle events update the available flag and are forwarded to the render callback.
 * This type hands out only a SurfaceHolder and never a Surface, so players must draw through
 * getSurfaceHolder.
 */
package com.ss.union.game.sdk.core.video.render;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

class SurfaceRenderView extends IRenderView {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder = null;
    private boolean available = false;

    /**
     * available and surfaceHolder are set before the render callback fires. A listener reacting to
     * onRenderViewAvailable therefore already sees isAvailable true and a non-null holder.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
            VideoLogUtils.log("SurfaceRenderView surfaceChanged " + format + " " + w + " " + h);
            callRenderViewChange(w, h);
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            available = true;
            VideoLogUtils.log("SurfaceRenderView surfaceCreated");
            SurfaceRenderView.this.surfaceHolder = surfaceHolder;
            callRenderViewAvailable();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            available = false;
            VideoLogUtils.log("SurfaceRenderView surfaceDestroyed");
            callRenderViewDestroyed();
        }
    };

    @Override
    public RenderType getRenderType() {
        return RenderType.SURFACE;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public View createView(Context context) {

        if (surfaceView == null) {
            surfaceView = new SurfaceView(context);
        }
        surfaceView.getHolder().addCallback(surfaceCallback);
        // SURFACE_TYPE_PUSH_BUFFERS is deprecated and ignored on newer Android versions, where the
        // surface type is set automatically.
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.setFocusable(true);
        surfaceView.setFocusableInTouchMode(true);
        surfaceView.requestFocus();

        return surfaceView;
    }


    @Override
    public SurfaceHolder getSurfaceHolder() {
        // Returns null until surfaceCreated has stored a holder.
        if (surfaceHolder == null) {
            return null;
        }
        return surfaceView.getHolder();
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public void resetRenderSize(int w, int h) {
        // setFixedSize makes the surface buffer w by h regardless of the view's laid-out size;
        // before createView nothing happens.
        if (surfaceView != null && surfaceView.getHolder() != null) {
            surfaceView.getHolder().setFixedSize(w, h);
        }
    }

}
