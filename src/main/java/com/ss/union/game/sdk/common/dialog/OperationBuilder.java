/*
 * Collects Bundle arguments for a BaseFragment and shows it in a new MainDialog on the current top
 * activity. Every setter writes into one Bundle, so a later value for the same key replaces the
 * earlier one; the constructor presets bundle_status_bar_status to true and showStatusBar sets it
 * to false. show passes the builder to the DialogQueue singleton, which shows it at once when
 * there is a top activity and otherwise keeps it in a pending list. Pending builders are retried
 * one at a time, the most recently added first, whenever an activity comes to the foreground or a
 * queued dialog is dismissed.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.ProcessUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 组装参数并以MainDialog展示Fragment
 */
public class OperationBuilder {
    private BaseFragment fragment;
    private Bundle args = new Bundle();

    public OperationBuilder(BaseFragment fragment) {
        this.fragment = fragment;
        args.putBoolean("bundle_status_bar_status", true);
    }

    public OperationBuilder cancelable(boolean cancelable) {
        return arg("bundle_cancelable", cancelable);
    }

    public OperationBuilder arg(String key, int value) {
        args.putInt(key, value);
        return this;
    }

    public OperationBuilder arg(String key, boolean value) {
        args.putBoolean(key, value);
        return this;
    }

    public OperationBuilder animation(Animation animation) {
        if (animation != null) {
            // A null animation leaves flow_animation unset; otherwise only the enum's int type is
            // stored.
            args.putInt("flow_animation", animation.type);
        }
        return this;
    }

    public OperationBuilder arg(String key, String value) {
        args.putString(key, value);
        return this;
    }

    public OperationBuilder arg(String key, Parcelable parcelable) {
        args.putParcelable(key, parcelable);
        return this;
    }

    public OperationBuilder arg(String key, ArrayList<Parcelable> parcelables) {
        args.putParcelableArrayList(key, parcelables);
        return this;
    }

    public OperationBuilder arg(String key, String[] value) {
        args.putStringArray(key, value);
        return this;
    }

    public OperationBuilder arg(String key, Bundle value) {
        args.putBundle(key, value);
        return this;
    }

    public OperationBuilder arg(Bundle args) {
        if (args != null) {
            // Keys already set in this builder are overwritten by those in the given bundle.
            this.args.putAll(args);
        }
        return this;
    }

    public OperationBuilder transparentBackground() {
        args.putBoolean("bundle_transparent_background", true);
        return this;
    }

    /**
     * 键盘弹起时在window内上移布局 可能导致父布局撑开
     */
    public OperationBuilder adjustResize() {
        return softInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 键盘弹起时上移当前window
     */
    public OperationBuilder adjustPan() {
        return softInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public OperationBuilder softInputMode(int mode) {
        args.putInt("bundle_window_soft_input_mode", mode);
        return this;
    }

    public OperationBuilder showStatusBar() {
        args.putBoolean("bundle_status_bar_status", false);
        return this;
    }

    public void show() {
        DialogQueue.instance.showDialog(this);
    }

    static class DialogQueue {
        /**
         * Created when the class is first loaded, and its constructor registers the foreground
         * listener at that point.
         */
        static DialogQueue instance = new DialogQueue();
        final List<OperationBuilder> pending = new ArrayList<>();

        private DialogQueue() {
            ActivityUtils.registerForegroundListener(new ActivityUtils.ForegroundListener() {
                @Override
                public void onForeground(Activity activity) {
                    showNext();
                }

                @Override
                public void onBackground() {

                }
            });
        }

        private void showNext() {
            LogUtils.log("scheduleShowDialog isEmpty: " + pending.isEmpty());
            // The list is used as a stack: the last builder added is shown first.
            if (!pending.isEmpty()) {
                showDialog(pending.remove(pending.size() - 1));
            }
        }

        private void showDialog(OperationBuilder builder) {
            try {
                Activity currentActivity = ActivityUtils.getTopActivity();
                if (currentActivity != null) {
                    LogUtils.log("dialog try show：" + builder.fragment.getClass().getSimpleName());
                    MainDialog dialog = new MainDialog();
                    dialog.setBaseFragment(builder.fragment);
                    dialog.setArguments(builder.args);
                    dialog.show(currentActivity.getFragmentManager(), "lg_dialog");
                    // Each dismissal of a queued dialog triggers one more attempt from the pending
                    // list.
                    dialog.addOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showNext();
                        }
                    });
                } else {
                    LogUtils.log("dialog show but activity is null");
                    pending.add(builder);
                }
            } catch (Throwable throwable) {
                // A failure while the app is in the background requeues the builder for the next
                // foreground; while in the foreground, it is only logged and the builder is
                // dropped.
                if (!ProcessUtils.appIsForeground()) {
                    LogUtils.log("dialog show exception appIsForeground = false");
                    pending.add(builder);
                } else {
                    LogUtils.log("dialog show exception appIsForeground = true");
                }
            }
        }
    }

    /**
     * The type value, 0 to 5, is stored under flow_animation by the animation setter.
     */
    public enum Animation {
        DEFAULT(0),//缺省
        TOP(1),
        LEFT(2),
        RIGHT(3),
        BOTTOM(4),
        NONE(5);

        public int type;

        Animation(int type) {
            this.type = type;
        }
    }
}
