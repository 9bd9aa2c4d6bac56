// Stand-in for the image-loading library (repackaged Glide) the SDK was built against. It fetches
// the URL on a background thread, decodes it and sets the bitmap on the main thread; no caching,
// no animation. Only the calls the SDK makes exist.
package com.ss.union.game.sdk.core.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class Glide {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static RequestManager with(Context context) {
        return new RequestManager();
    }

    public static class RequestManager {
        public RequestBuilder load(String url) {
            return new RequestBuilder(url);
        }
    }

    public static class RequestBuilder {
        private final String url;

        RequestBuilder(String url) {
            this.url = url;
        }

        public RequestBuilder dontAnimate() {
            return this;
        }

        /**
         * Unlike Glide, an earlier load into this view is not cancelled: whichever download
         * finishes last is shown.
         */
        public void into(final ImageView imageView) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(url).openStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.w("Glide", "load failed: " + url, e);
                    }
                }
            }, "glide-load").start();
        }
    }
}
