/*
 * Defines the render target a video player draws into: a subclass builds the View, tracks whether
 * its drawing surface exists, and exposes it as a SurfaceHolder or a Surface. Subclasses report
 * surface creation, size changes and destruction through the protected call helpers, which forward
 * to the one registered callback. Events fired before setOnRenderCallback are dropped, not
 * replayed.
 */
package com.ss.union.game.sdk.core.video.render;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

public abstract class IRenderView {



    public enum RenderType {
        TEXTURE, SURFACE
    }

    public interface IRenderCallback {
        void onRenderViewAvailable();

        void onRenderViewDestroyed();

        void onRenderViewChange(int w, int h);

    }


    /**
     * Only one listener is kept: setting a new one replaces the old one, and null silences every
     * event.
     */
    private IRenderCallback renderCallback;

    public void setOnRenderCallback(IRenderCallback callback) {
        this.renderCallback = callback;
    }

    protected void callRenderViewAvailable() {
        if (renderCallback != null) {
            renderCallback.onRenderViewAvailable();
        }
    }

    protected void callRenderViewDestroyed() {
        if (renderCallback != null) {
            renderCallback.onRenderViewDestroyed();
        }
    }

    protected void callRenderViewChange(int w, int h) {
        if (renderCallback != null) {
            renderCallback.onRenderViewChange(w, h);
        }
    }


    public abstract RenderType getRenderType();

    public abstract boolean isAvailable();

    public abstract View createView(Context context);

    public abstract SurfaceHolder getSurfaceHolder();

    public abstract Surface getSurface();

    public abstract void resetRenderSize(int w,int h);

}
