package com.ss.union.game.sdk.common.dialog;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.ss.union.game.sdk.common.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The one full-window dialog that hosts BaseFragment pages as a stack in its container. The first
 * page comes from setBaseFragment; navigation pushes or replaces pages and back pops them, closing
 * the dialog with the last one. OperationBuilder's arguments decide cancelable, background, soft
 * input, status bar and window animation.
 */
public class MainDialog extends BaseDialogFragment {
    /**
     * A plain field, not an argument, so a recreated dialog has it null and initExtraData returns
     * false.
     */
    private BaseFragment baseFragment;
    // Kept here because FragmentManager.getFragments() needs API 26.
    private final List<Fragment> fragments = new ArrayList<>();

    public void setBaseFragment(BaseFragment fragment) {
        baseFragment = fragment;
    }

    /**
     * This is the live list, not a copy, so changing it changes the page stack.
     */
    public List<Fragment> findAllFragments() {
        return fragments;
    }

    /**
     * With from null, every page is replaced by to; otherwise from is hidden and to slides in over
     * it from the right.
     */
    public void navigation(BaseFragment from, BaseFragment to) {
        // Set before the page is added, so the page can reach this dialog from its own lifecycle.
        to.setDialog(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Pages leave the manager and the list together, keeping the two in step.
        if (from == null) {
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            fragments.clear();
        } else {
            // The arguments are enter, exit, pop enter and pop exit.
            transaction.setCustomAnimations(animator("lg_animator_slide_in_right"), animator("lg_animator_slide_out_left"),
                    animator("lg_animator_slide_in_left"), animator("lg_animator_slide_out_right"));
            // Hidden, not removed, so back() can show it again with its state intact.
            transaction.hide(from);
        }
        fragments.add(to);
        // Allowing state loss lets navigation run after state was saved; such a change is lost if
        // the host is restored.
        transaction.add(ResourceUtils.getIdByName("lg_main_dialog_container"), to).commitAllowingStateLoss();
    }

    /**
     * Pops the top page and shows the one below; with one page left the dialog closes.
     */
    public void back() {
        // Closing instead of popping means the dialog never shows with an empty container.
        if (fragments.size() <= 1) {
            dismissAllowingStateLoss();
            return;
        }
        // The list changes first, so it already names the page to show next.
        Fragment top = fragments.remove(fragments.size() - 1);
        // Only two animators: the page coming back slides in and the top one slides out.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(animator("lg_animator_slide_in_left"), animator("lg_animator_slide_out_right"))
                .remove(top)
                .show(fragments.get(fragments.size() - 1))
                .commitAllowingStateLoss();
    }

    private static int animator(String name) {
        return ResourceUtils.getAnimatorIdByName(name);
    }

    /**
     * The top page may consume back; else a page is popped; with one page cancelable() decides.
     */
    @Override
    protected boolean onBackPressed() {
        // Returning false means not handled here.
        if (fragments.isEmpty()) {
            return false;
        }
        // navigation only ever adds BaseFragment pages, so this cast holds for them.
        if (((BaseFragment) fragments.get(fragments.size() - 1)).onBackPressed()) {
            return true;
        }
        if (fragments.size() > 1) {
            back();
            return true;
        }
        return false;
    }

    private Bundle args() {
        // Missing arguments read as defaults through an empty Bundle.
        return getArguments() != null ? getArguments() : new Bundle();
    }

    @Override
    protected boolean cancelable() {
        // The dialog is not cancelable unless the arguments say so.
        return args().getBoolean("bundle_cancelable", false);
    }

    @Override
    protected boolean isBackgroundTransparent() {
        return args().getBoolean("bundle_transparent_background", false);
    }

    @Override
    protected int softInputMode() {
        // The value is -1 when the arguments don't set a mode.
        return args().getInt("bundle_window_soft_input_mode", -1);
    }

    @Override
    public boolean hideStatusBar() {
        // The status bar stays hidden unless the arguments say otherwise.
        return args().getBoolean("bundle_status_bar_status", true);
    }

    @Override
    protected int windowEnterAnimations() {
        return windowAnimations();
    }

    @Override
    protected int windowExitAnimations() {
        return windowAnimations();
    }

    /**
     * OperationBuilder.Animation: DEFAULT, TOP, LEFT, RIGHT and BOTTOM have a window animation
     * style each; NONE has none.
     */
    private int windowAnimations() {
        String[] styles = {"lg_style_anim_default", "lg_style_anim_top", "lg_style_anim_left", "lg_style_anim_right", "lg_style_anim_bottom"};
        // An absent argument falls back to DEFAULT's type.
        int type = args().getInt("flow_animation", OperationBuilder.Animation.DEFAULT.type);
        // The array order must match the Animation types, e.g. type 3 picks lg_style_anim_right.
        // Any type outside 0 to 4 gives 0, no style.
        return type >= 0 && type < styles.length ? ResourceUtils.getStyleIdByName(styles[type]) : 0;
    }

    @Override
    protected boolean initExtraData() {
        // This is false when setBaseFragment wasn't called on this instance.
        return baseFragment != null;
    }

    @Override
    protected String getLayoutName() {
        return "lg_main_dialog";
    }

    @Override
    protected void initView() {
        // A null from replaces any pages left, so the stack always starts from the base page.
        navigation(null, baseFragment);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void loadData() {
    }
}
