/*
 * Adapts a BaseFragment to the JSView contract that JSInterface uses to close the page, start
 * activities for a result and get a Context. Every call that reaches the fragment checks it for
 * null first, so after clearFragment those calls do nothing and getContext returns null. The
 * window, full-screen, transparency and resume hooks are no-ops here.
 */
package com.ss.union.game.sdk.core.browser;

import android.content.Context;
import android.content.Intent;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

public class FragmentJSView implements JSView {

    private BaseFragment fragment;

    @Override
    public void setWindowFlags(int flags) {

    }

    @Override
    public void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The Object overloads cast to BaseFragment, so passing any other type throws
     * ClassCastException.
     */
    @Override
    public void setFragment(Object fragment) {
        setFragment((BaseFragment) fragment);
    }

    @Override
    public void setFullScreen(boolean fullScreen) {

    }

    @Override
    public void close() {
        if (fragment != null) {
            fragment.close();
        }
    }

    /**
     * Drops the held fragment whatever argument is passed, so later close and startForResult calls
     * are skipped.
     */
    public void clearFragment(BaseFragment baseFragment) {
        this.fragment = null;
    }

    @Override
    public void clearFragment(Object fragment) {
        clearFragment((BaseFragment) fragment);
    }

    @Override
    public void setTransparent(boolean transparent) {
    }

    @Override
    public Context getContext() {
        return fragment != null ? fragment.getContext() : null;
    }

    @Override
    public Object getFragmentObject() {
        return getFragment();
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public void onResume() {

    }
}
