/*
 * Shows a floating debug panel over the current activity with the behaviour-check log, an error
 * counter and buttons for details and export. The panel docks to the left or right edge, either
 * expanded with the detail group showing or collapsed to a tab. Dock and position are written to a
 * static SavedPositionState after every move and dock change, and applyState reads them back on
 * resume and on orientation change. A listener on the log manager keeps the list and the error
 * count in step until onDestroyed removes it. Export builds JSON on the UI thread, then encrypts
 * and writes it on a background thread.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.ui.floatview.BaseFloatView;
import com.ss.union.game.sdk.common.ui.floatview.IFloatViewState;
import com.ss.union.game.sdk.common.util.AES;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.AntiShakeClickListener;
import com.ss.union.game.sdk.common.util.FileUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.NotchUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SafeLayoutInflater;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.envinfo.AppInfoCollector;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.envinfo.SdkInfoCollector;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.report.BehaviourRecord;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.event.DetectionEventReporter;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.LogManagerProvider;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.LogRecord;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.in.BCLogListener;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.core.base.dialog.model.StandardDialogParams;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.core.base.init.fragment.PermissionFragment;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.core.provider.FileUriProvider;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行为检测悬浮窗
 */
public class BehaviourCheckFloatView extends BaseFloatView implements LGScreenOrientationFrameLayout.OrientationListener {

    /**
     * Four dock states: a side, each either collapsed (NORMAL) or expanded (EXPEND) with
     * detailGroup showing.
     */
    enum DockState {
        LEFT_NORMAL,
        LEFT_EXPEND,
        RIGHT_NORMAL,
        RIGHT_EXPEND
    }

    /**
     * Held in a static field, so position and dock outlive a single panel instance within the
     * process. The x and y of -1 mean nothing has been saved yet.
     */
    private static class SavedPositionState implements IFloatViewState {

        int x = -1;
        int y = -1;
        DockState dockState = DockState.RIGHT_EXPEND;

        public DockState getDockState() {
            return dockState;
        }

        public void setDockState(DockState dockState) {
            this.dockState = dockState;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public void saveX(int x) {
            this.x = x;
        }

        @Override
        public void saveY(int y) {
            this.y = y;
        }
    }

    /**
     * Pixel insets for one orientation; onMove clamps the panel's y with top and bottom, and the
     * left dock uses left.
     */
    static class MarginConfig {
        int left; // 左边距
        int top; // 上边距
        int right; // 右边距
        int bottom; // 下边距
    }

    /**
     * The rows are a copy of the log manager's list taken at construction. After that, the
     * BCLogListener callbacks in initViews keep it current through addLog, removeLog and
     * clearLogs.
     */
    class LogAdapter extends BaseAdapter {

        private List<LogRecord> logs = new ArrayList<>();

        /**
         * The list is copied, so later changes to the caller's list don't reach the adapter; a
         * null list gives an empty adapter.
         */
        public LogAdapter(List<LogRecord> logs) {
            if (logs != null) {
                this.logs.addAll(logs);
            }
        }

        public void clearLogs() {
            logs.clear();
            notifyDataSetChanged();
        }

        public void addLog(LogRecord log) {
            logs.add(log);
            notifyDataSetChanged();
        }

        /**
         * Only the first record whose id matches is removed. The list is refreshed even when
         * nothing matched, unless the id or list was empty.
         */
        public boolean removeLog(String id) {
            boolean removed = false;
            if(TextUtils.isEmpty(id) || logs == null || logs.size() <= 0) {
                return removed;
            }
            Iterator<LogRecord> it = logs.iterator();
            while(it.hasNext()) {
                if(id.equals(it.next().id)) {
                    it.remove();
                    removed = true;
                    break;
                }
            }
            notifyDataSetChanged();
            return removed;
        }

        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public Object getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Views are reused through the holder stored as the tag. Text is "<!>" plus the error
         * detail for ERROR and WARNING rows, or the message for the rest; the colour is red,
         * green, yellow or white by level.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LogRecord log = logs.get(position);
            LogViewHolder holder = null;
            if (convertView == null) {
                final int layoutId = ResourceUtils.getLayoutIdByName("lg_bc_float_view_item");
                convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                holder = new LogViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (LogViewHolder) convertView.getTag();
            }
            if(log.level == LogRecord.LogLevel.ERROR) {
                // An ERROR record without an error object still gets a row, with only the "<!>"
                // prefix.
                String detail = log.error != null ? log.error.detail : "";
                holder.contentView.setText("<!>" + detail);
                holder.contentView.setTextColor(Color.RED);
            }else if(log.level == LogRecord.LogLevel.GUIDE) {
                holder.contentView.setText("<!>" + log.message);
                holder.contentView.setTextColor(Color.GREEN);
            }else if(log.level == LogRecord.LogLevel.WARNING) {
                holder.contentView.setText("<!>" + log.error.detail);
                holder.contentView.setTextColor(Color.YELLOW);
            }else {
                holder.contentView.setText("<!>" + log.message);
                holder.contentView.setTextColor(Color.WHITE);
            }
            return convertView;
        }
    }

    /**
     * Caches the row's TextView so getView doesn't look it up by resource name on every reuse.
     */
    class LogViewHolder {
        TextView contentView;

        public LogViewHolder(View root) {
            contentView = (TextView) root.findViewById(ResourceUtils.getIdByName("lg_bc_float_item_content"));
        }
    }

    /**
     * Shared by all instances, so a newly created panel comes back where the last one was left.
     */
    private static SavedPositionState savedState = new SavedPositionState();

    /**
     * The message id that handler turns into a collapse toward the current side.
     */
    private static final int MSG_TOGGLE = 99;

    /**
     * Starts at the error-log count in initViews. It goes up for each added log that has an error
     * and down for each successful removeLog.
     */
    private int errorCount = 0;

    private LGScreenOrientationFrameLayout rootLayout;
    private TextView collapseButton;
    private View detailGroup; // 展开详情
    private TextView errorCountView;
    private View errorLayout;
    private ListView logListView;
    private LogAdapter logAdapter;
    private DockState dockState = DockState.RIGHT_EXPEND;
    private boolean landscape;
    /**
     * Taken once in setContent, so onOrientationChanged can swap width and height without
     * measuring the screen again.
     */
    int shortSide, longSide;
    /**
     * Filled in by initWindowLayoutParams. The landscape left inset is 44dp only on notched
     * screens, so a left-docked tab clears the notch.
     */
    private MarginConfig landscapeMargins = new MarginConfig();
    private MarginConfig portraitMargins = new MarginConfig();
    /**
     * Runs on the main looper, so collapsing touches the views on the UI thread. Collapsed states
     * ignore the message, so the button only ever collapses.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TOGGLE) {
                switch (dockState) {
                    case LEFT_EXPEND:
                        collapseToLeft();
                        break;
                    case RIGHT_EXPEND:
                        collapseToRight();
                        break;
                }
            }
        }
    };

    private boolean autoScroll = true;
    private BCLogListener logListener;

    /**
     * Returns null; this class keeps the position itself in savedState.
     */
    @Override
    protected IFloatViewState createFloatViewStateManager() {
        return null;
    }

    private void onExpanded() {

    }

    private void onCollapsed() {

    }

    /**
     * The window leaves fullscreen mode but keeps FLAG_LAYOUT_IN_SCREEN, so its coordinates are
     * measured against the whole screen. applyState is posted to mRoot rather than called here,
     * which defers it until the current work on the UI thread is done.
     */
    @Override
    protected void initWindowLayoutParams() {
        super.initWindowLayoutParams();
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        wlp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        landscapeMargins.left = NotchUtils.hasNotchScreen(mAct) ? UIUtils.dip2Px(44) : 0;
        landscapeMargins.top = UIUtils.dip2Px(31);
        landscapeMargins.right = 0;
        landscapeMargins.bottom = UIUtils.dip2Px(32);
        portraitMargins.left = 0;
        portraitMargins.top = UIUtils.dip2Px(44);
        portraitMargins.right = 0;
        portraitMargins.bottom = UIUtils.dip2Px(34);
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                applyState();
            }
        });
    }

    /**
     * Goes through the handler, so a pending toggle can be cancelled with removeMessages in
     * hideDetailIfCollapsed.
     */
    private void requestToggle() {
        handler.sendEmptyMessage(MSG_TOGGLE);
    }

    /**
     * The cast is unchecked. A wrong type at the call site fails at the assignment, and a missing
     * id returns null.
     */
    private <T extends View> T findView(String idName) {
        return (T) mRoot.findViewById(ResourceUtils.getIdByName(idName));
    }

    /**
     * Called after every dock change and move, so savedState always matches the live window
     * position.
     */
    private void saveState() {
        if (savedState != null) {
            savedState.saveX(wlp.x);
            savedState.saveY(wlp.y);
            savedState.setDockState(dockState);
        }
    }

    private void restoreState() {
        // A negative coordinate counts as never saved, because the defaults are -1. A saved x of
        // 0 is the left dock in portrait.
        if (savedState != null && savedState.getX() >= 0 && savedState.getY() >= 0) {
            wlp.x = savedState.getX();
            wlp.y = savedState.getY();
            dockState = savedState.getDockState();
        }
    }

    /**
     * measure(0, 0) uses unspecified specs, so the measured width is the content's natural width.
     * The default position is the right edge at a quarter of the height: with a 1080-px width, a
     * 300-px panel and a 2340-px height, that gives x=780 and y=585. Saved values then override
     * these, and the dock method for the state re-applies backgrounds, visibility and x.
     */
    private void applyState() {
        mRoot.measure(0, 0);
        wlp.x = mScreenWidth - mRoot.getMeasuredWidth();
        wlp.y = mScreenHeight / 4;
        restoreState();
        if (dockState == DockState.RIGHT_EXPEND) {
            expandToRight();
        }
        if (dockState == DockState.RIGHT_NORMAL) {
            collapseToRight();
        }
        if (dockState == DockState.LEFT_EXPEND) {
            expandToLeft();
        }
        if (dockState == DockState.LEFT_NORMAL) {
            collapseToLeft();
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // Views are looked up by resource name, so this must run after setContent has added the
        // inflated layout to mRoot.
        rootLayout = findView("lg_bc_float_layout_root");
        collapseButton = findView("lg_behaviour_check_view_collapse");
        collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestToggle();
            }
        });

        // 详情
        detailGroup = findView("lg_detection_float_view_group");

        // 错误点击
        errorCountView = findView("lg_bc_error_count");
        errorLayout = findView("lg_bc_error_layout");
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailList();
            }
        });

        // 显示详情
        findView("lg_behaviour_check_view_show_detail").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailList();
            }
        });

        // 导出日志到本地
        findView("lg_behaviour_check_view_export").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportLogs();
            }
        });

        // Lets onOrientationChanged be called when the root layout sees a configuration change.
        rootLayout.setScreenOrientationListener(this);
        // Tapping the body expands a collapsed tab toward its side; an expanded panel does nothing
        // here. AntiShakeClickListener wraps the listener to filter repeated taps.
        rootLayout.setOnClickListener(new AntiShakeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (dockState) {
                    case LEFT_NORMAL:
                        expandToLeft();
                        break;
                    case RIGHT_NORMAL:
                        expandToRight();
                        break;
                }
            }
        }));
        logListView = findView("lg_behaviour_check_float_list_view");
        logAdapter = new LogAdapter(LogManagerProvider.getLogManager().getLogs());
        logListView.setAdapter(logAdapter);
        // Waits 50 ms so the list has laid out before scrolling to the last row; with no logs the
        // position passed is -1.
        logListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                logListView.smoothScrollToPosition(logAdapter.getCount() - 1);
            }
        }, 50);
        List<LogRecord> errorLogs = LogManagerProvider.getLogManager().getErrorLogs();
        if (errorLogs != null && errorLogs.size() > 0) {
            errorCount = errorLogs.size();
        }
        errorCountView.setText(String.valueOf(errorCount));
        // The listener is kept in logListener so onDestroyed can unregister the same instance.
        LogManagerProvider.getLogManager().addLogListener(logListener = new BCLogListener() {
            @Override
            public void onLogsChanged() {
                logAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLogAdded(LogRecord log) {
                // Only logs with an error object change the counter; every log is appended to the
                // list.
                if (log.error != null) {
                    errorCount++;
                    errorCountView.setText(String.valueOf(errorCount));
                }
                logAdapter.addLog(log);
                // The list follows new logs only while the user hasn't scrolled away from the
                // bottom.
                if(autoScroll) {
                    logListView.smoothScrollToPosition(logAdapter.getCount() - 1);
                }
            }

            @Override
            public void onLogRemoved(String logId) {
               // The counter drops whenever the adapter removed a row with that id.
               boolean removed = logAdapter.removeLog(logId);
               if(removed) {
                   errorCount--;
                   errorCountView.setText(String.valueOf(errorCount));
               }
            }

            @Override
            public void onLogsCleared() {
                logAdapter.clearLogs();
                errorCount = 0;
                errorCountView.setText(String.valueOf(errorCount));
            }
        });
        // autoScroll is recomputed only when scrolling stops. It is true if the last row is
        // visible: with 40 rows and last visible position 39 it turns on, with 30 it turns off.
        logListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState == SCROLL_STATE_IDLE) {
                    if(view.getLastVisiblePosition() == view.getCount() - 1) {
                        autoScroll = true;
                    }else {
                        autoScroll = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Depends on the landscape flag, which stays false until the first orientation callback.
     */
    private int getLeftMargin() {
        return (landscape ? landscapeMargins : portraitMargins).left;
    }

    /**
     * 贴靠左侧收缩
     */
    private void collapseToLeft() {
        // dockState is set before saveState, so the saved dock matches. Hiding detailGroup before
        // measure shrinks the measured size to the collapsed tab.
        dockState = DockState.LEFT_NORMAL;
        rootLayout.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_detection_left_normal_bg"));
        detailGroup.setVisibility(View.GONE);
        mRoot.measure(0, 0);
        // Sliding is on while collapsed, so the tab can be dragged along the edge.
        mRoot.setSlideEnabled(true);
        animateX(getLeftMargin());
        onCollapsed();
        saveState();
    }

    /**
     * 展开左侧
     */
    private void expandToLeft() {
        dockState = DockState.LEFT_EXPEND;
        rootLayout.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_behaviour_check_float_bg"));
        detailGroup.setVisibility(View.VISIBLE);
        mRoot.measure(0, 0);
        // Sliding is off while expanded; onMove also keeps x fixed in expanded states.
        mRoot.setSlideEnabled(false);
        animateX(getLeftMargin());
        onExpanded();
        saveState();
    }

    /**
     * 贴靠右侧收缩
     */
    private void collapseToRight() {
        dockState = DockState.RIGHT_NORMAL;
        rootLayout.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_detection_right_normal_bg"));
        detailGroup.setVisibility(View.GONE);
        mRoot.measure(0, 0);
        mRoot.setSlideEnabled(true);
        // The right edge is worked out from the width measured just above, after detailGroup was
        // hidden. For a 1080-px screen and a 120-px tab, x is 960.
        animateX(mScreenWidth - mRoot.getMeasuredWidth());
        onCollapsed();
        saveState();
    }

    /**
     * 展开右侧
     */
    private void expandToRight() {
        dockState = DockState.RIGHT_EXPEND;
        rootLayout.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_behaviour_check_float_bg"));
        detailGroup.setVisibility(View.VISIBLE);
        mRoot.measure(0, 0);
        mRoot.setSlideEnabled(false);
        // detailGroup is made visible before measuring, so the right-aligned x allows for the full
        // expanded width.
        animateX(mScreenWidth - mRoot.getMeasuredWidth());
        onExpanded();
        saveState();
    }

    /**
     * Cancels any pending toggle, so a collapse queued before the drag doesn't run during the
     * move.
     */
    private void hideDetailIfCollapsed() {
        if (!isExpanded()) {
            detailGroup.setVisibility(View.GONE);
        }
        handler.removeMessages(MSG_TOGGLE);
    }

    private boolean isExpanded() {
        return dockState == DockState.LEFT_EXPEND || dockState == DockState.RIGHT_EXPEND;
    }

    /**
     * downX and downY are added as offsets to the window position. In portrait on a 3x screen the
     * top inset is 132 px and the bottom 102 px; with a 2340-px height and a 300-px panel, y stays
     * between 132 and 1938. The upper bound is applied last, so it wins if the panel is too tall
     * for both to hold.
     */
    @Override
    public void onMove(int rawX, int rawY, int downX, int downY) {
        if (!isExpanded()) { // 展开状态下x坐标不可调整
            wlp.x += downX;
        }
        wlp.y += downY;
        if (landscape) {
            // 横屏
            if (!isExpanded()) { // 收起状态下x不小于左侧边距
                wlp.x = Math.max(landscapeMargins.left, wlp.x);
            }
            wlp.y = Math.max(landscapeMargins.top, wlp.y);
            // Uses getScreenHeight(mAct) rather than mScreenHeight, so the bound comes from the
            // activity's current screen size.
            wlp.y = Math.min(getScreenHeight(mAct) - landscapeMargins.bottom - rootLayout.getMeasuredHeight(), wlp.y);
        } else {
            wlp.y = Math.max(portraitMargins.top, wlp.y);
            wlp.y = Math.min(getScreenHeight(mAct) - portraitMargins.bottom - rootLayout.getMeasuredHeight(), wlp.y);
        }
        hideDetailIfCollapsed();
        updateView();
        saveState();
    }

    @Override
    public void onResumed() {
        super.onResumed();
        applyState();
    }

    /**
     * Unregisters before the base teardown, so log callbacks stop reaching this panel's views.
     */
    @Override
    public void onDestroyed() {
        LogManagerProvider.getLogManager().removeLogListener(logListener);
        super.onDestroyed();
    }

    /**
     * Releasing snaps the panel to the nearer side and keeps it expanded or collapsed. On a
     * 1080-px screen, x=600 goes right and x=540 goes left, because the test is strictly greater
     * than half.
     */
    @Override
    public void onUp(int rawX, int rawY) {
        super.onUp(rawX, rawY);
        if (wlp.x > mScreenWidth / 2) {
            if (isExpanded()) {
                expandToRight();
            } else {
                collapseToRight();
            }
        } else {
            if (isExpanded()) {
                expandToLeft();
            } else {
                collapseToLeft();
            }
        }
    }

    /**
     * The layout is inflated without attaching and then added, and initViews runs only if
     * inflation returned a view, so no view lookup runs against missing content.
     */
    @Override
    protected void setContent() {
        int screenWidth = getScreenWidth(mAct);
        int screenHeight = getScreenHeight(mAct);
        shortSide = Math.min(screenWidth, screenHeight);
        longSide = Math.max(screenWidth, screenHeight);
        LayoutInflater inflater = LayoutInflater.from(mAct);
        View contentLayout = SafeLayoutInflater.inflate(inflater, ResourceUtils.getLayoutIdByName("lg_bc_float_view"),
                mRoot, false);
        if (contentLayout != null) {
            mRoot.addView(contentLayout);
            initViews();
        }
    }

    @Override
    public void onOrientationChanged(Configuration newConfig) {
        // Swaps the stored sides instead of measuring again: a 1080×2340 screen becomes width 2340
        // and height 1080 in landscape. applyState then re-docks at the new size.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            mScreenWidth = longSide;
            mScreenHeight = shortSide;
        } else {
            mScreenWidth = shortSide;
            mScreenHeight = longSide;
        }
        applyState();
    }

    /**
     * 展开日志列表
     */
    private void showDetailList() {
        BCListFragment.show();
    }

    /**
     * 导出日志
     */
    private void exportLogs() {
        // The export event is reported on each call, so it is reported a second time when the
        // permission callback calls back in.
        DetectionEventReporter.reportExportLog();
        Context ctx = GlobalApplicationUtils.getContext();
        // The write task starts only when both storage permissions are held. Otherwise it asks for
        // them and calls exportLogs again if none were denied; any denial only shows a toast.
        if (PermissionFragment.isPermissionGranted(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                PermissionFragment.isPermissionGranted(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new ExportLogsTask().execute();
        } else {
            LGRequestPermissionCallback permissionCallback = new LGRequestPermissionCallback() {
                @Override
                public void onRequestPermissionResult(List<String> granted, List<String> denied) {
                    if (denied != null && denied.size() > 0) {
                        ToastUtils.getInstance().toast("信息导出需要存储权限");
                    } else {
                        exportLogs();
                    }
                }
            };
            PermissionFragment.startRequestPermission(true,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, permissionCallback);
        }
    }

    /**
     * Static, so it holds no reference to the panel. onPreExecute fills content and filePath on
     * the UI thread, doInBackground reads and replaces content, and onPostExecute checks the file.
     * AsyncTask's ordering makes these shared fields safe to use without locks.
     */
    private static class ExportLogsTask extends AsyncTask<Void, Object, Void> {

        /**
         * Draws length characters from a 62-character set using SecureRandom. If length is 0 or
         * less, it returns an empty string.
         */
        public static String randomString(int length) {
            Random random = new SecureRandom();
            StringBuffer sb = new StringBuffer();
            String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            for (int i = 0; i < length; i++) {
                char ch = alphabet.charAt(random.nextInt(alphabet.length()));
                sb.append(ch);
            }
            return sb.toString();
        }

        /**
         * put failures are swallowed, so any keys added before a failure are kept and the object
         * is returned anyway. logs comes from LogUtils.logsCache, not from the log manager.
         */
        private JSONObject buildLogJson() {
            JSONArray appParams = BehaviourRecord.toJsonArray(AppInfoCollector.getInstance().getItems());
            JSONArray sdkParams = BehaviourRecord.toJsonArray(SdkInfoCollector.getInstance().getItems());
            JSONArray errorLogs = LogRecord.toJsonArray(LogManagerProvider.getLogManager().getErrorLogs());
            JSONArray logs = new JSONArray(LogUtils.logsCache);
            JSONObject json = new JSONObject();
            try {
                json.put("appParams", appParams);
                json.put("sdkParams", sdkParams);
                json.put("errorLogs", errorLogs);
                json.put("logs", logs);
            } catch (Throwable e) {

            }
            return json;
        }

        String content;

        String filePath;

        /**
         * Replaces content with its AES encryption under a new 32-character key. The file then
         * holds that key followed directly by the encrypted text.
         */
        protected Void encryptAndWrite(Void... params) {
            String pwd = randomString(32);
            content = AES.encrypt(content, pwd);
            FileUtils.writeToExternal(pwd + content, filePath);
            return null;
        }

        /**
         * Success is judged only by whether the file exists at filePath, not by any result from
         * the write.
         */
        protected void onExportFinished(Void v) {
            super.onPostExecute(v);
            File logFile = new File(filePath);
            if (logFile.exists()) {
                showExportResult(logFile);
            } else {
                ToastUtils.getInstance().toast("导出失败");
            }
        }

        /**
         * Under DanJuanUtils.isRunningDanJuanVirtual() the dialog has only a close button.
         * Otherwise it offers sharing as the main button and closing as the second.
         */
        private void showExportResult(final File file) {
            if (DanJuanUtils.isRunningDanJuanVirtual()) {
                StandardDialogParams params = new StandardDialogParams();
                params.setTitle("日志导出成功")
                        .setDescription("日志存储路径：\n" + filePath)
                        .setEnhanceBtnText("关闭");
                StandardFragmentDialog.show(params, new StandardDialogListenerAdapter() {
                    @Override
                    public boolean onEnhanceBtnClick(BaseFragment baseFragment) {
                        return super.onEnhanceBtnClick(baseFragment);
                    }
                });
            } else {
                StandardDialogParams params = new StandardDialogParams();
                params.setTitle("日志导出成功")
                        .setDescription("日志存储路径：\n" + filePath)
                        .setEnhanceBtnText("分享")
                        .setWeaknessBtnEnable(true)
                        .setWeaknessBtnText("关闭");
                StandardFragmentDialog.show(params, new StandardDialogListenerAdapter() {
                    @Override
                    public boolean onEnhanceBtnClick(BaseFragment baseFragment) {
                        shareFile(file);
                        return super.onEnhanceBtnClick(baseFragment);
                    }

                    @Override
                    public boolean onWeaknessBtnClick(BaseFragment baseFragment) {
                        return super.onWeaknessBtnClick(baseFragment);
                    }
                });
            }
        }

        /**
         * Uses the top activity if there is one, else the application context. NEW_TASK is added
         * only for a non-Activity context, because Android needs it to start an activity from one.
         */
        private void shareFile(File file) {
            Context ctx = ActivityUtils.getTopActivity();
            if (ctx == null) {
                ctx = GlobalApplicationUtils.getContext();
            }
            if (ctx != null) {
                Uri fileUri = FileUriProvider.getUriForFile(ctx, file);
                Intent sendActionIntent = new Intent();
                sendActionIntent.setAction(Intent.ACTION_SEND);
                sendActionIntent.setType("application/zip");
                sendActionIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                // The receiving app gets read access to the content Uri from FileUriProvider and
                // needs no storage permission of its own.
                sendActionIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (!(ctx instanceof Activity)) {
                    sendActionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ctx.startActivity(sendActionIntent);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return encryptAndWrite(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onExportFinished(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            JSONObject json = buildLogJson();
            content = json.toString();
            // The name uses the current time in milliseconds, so each export goes to a new file
            // under VGame/tmp in external storage.
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VGame" +
                    File.separator + "tmp" + File.separator + "logs" + System.currentTimeMillis() + ".zip";
        }
    }
}
