/*
 * Creates the JSView that JSInitializer builds on; a fragment is wrapped in a new FragmentJSView
 * that already holds that fragment.
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

public class JSViewFactory {

    public static JSView createView(Activity activity) {
        return null;
    }

    public static JSView createView(BaseFragment fragment) {
        FragmentJSView jsView = new FragmentJSView();
        jsView.setFragment(fragment);
        return jsView;
    }

}
