/*
 * Operations the JS bridge performs on its page host: window flags, full screen and transparency,
 * starting activities for a result, holding or clearing a fragment, and closing.
 */
package com.ss.union.game.sdk.core.browser;

import android.content.Context;
import android.content.Intent;

/**
 * The page host the JS bridge acts on (see FragmentJSView).
 */
public interface JSView {
    void setWindowFlags(int flags);

    void startForResult(Intent intent, int requestCode);

    void setFragment(Object fragment);

    void setFullScreen(boolean fullScreen);

    void close();

    void clearFragment(Object fragment);

    void setTransparent(boolean transparent);

    Context getContext();

    Object getFragmentObject();

    void onResume();
}
