/*
 * Shows a square debug dialog with four tabs that share one ExpandableListView: the error and
 * warning list, SDK parameters, app parameters, and a cache of logcat lines. Each tab swaps the
 * list's adapter, and updateContentVisibility switches between the list and an empty placeholder.
 * Two listeners feed live data: logEventListener mirrors the log manager's adds, removals and
 * clears into the error adapter, and logcatListener appends new log lines to the cache adapter.
 * Both are registered during setup and removed in onDestroyView, and currentTab tells them which
 * tab is on screen.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.ss.union.game.sdk.common.callback.ILogListener;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.event.DetectionEventReporter;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.envinfo.AppInfoCollector;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.envinfo.SdkInfoCollector;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.LogManagerProvider;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.LogRecord;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.in.BCLogListener;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.adapter.ErrorLogAdapter;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.adapter.LogCacheAdapter;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.adapter.ParamsAdapter;

public class BCListFragment extends BaseFragment {
    /**
     * Time of the last accepted show() call, shared by all instances because it is static; it
     * starts at 0, so the first call opens the dialog.
     */
    private static long lastOpenTime;

    /**
     * Tab ids stored in currentTab and switched on by selectTab and updateContentVisibility;
     * TAB_LOG is the error and warning list, TAB_LOGS the logcat cache.
     */
    private static final int TAB_LOG = 0;
    private static final int TAB_SDK_PARAMS = 1;
    private static final int TAB_APP_PARAMS = 2;
    private static final int TAB_LOGS = 3;

    /**
     * Ignores any call that comes within 500 ms of the last accepted one: calls at 1000 ms and
     * 1300 ms open one dialog, and a third call at 1600 ms opens another. Each accepted call
     * builds a fresh fragment.
     */
    public static void show() {
        long now = System.currentTimeMillis();
        if (now - lastOpenTime > 500) {
            lastOpenTime = System.currentTimeMillis();
            new OperationBuilder(new BCListFragment())
                    .show();
        }
    }

    private ErrorLogAdapter allLogsAdapter;
    private LogCacheAdapter logsAdapter;
    private ParamsAdapter sdkParamsAdapter;
    private ParamsAdapter appParamsAdapter;
    private ExpandableListView logListView;
    private View containerView;
    private View logTabView;
    private View sdkParamsTabView;
    private View appParamsTabView;
    private View logsTabView;
    private View closeView;
    private View deleteView;
    private View emptyLayout;
    /**
     * Tab on screen; both listeners read it to decide whether to expand a new group or follow the
     * newest log line.
     */
    private int currentTab = TAB_LOG;

    @Override
    protected String getLayoutName() {
        return "lg_bc_list_fragment";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    @Override
    protected void initData() {
        allLogsAdapter = new ErrorLogAdapter();
        sdkParamsAdapter = new ParamsAdapter(SdkInfoCollector.getInstance().getItems());
        appParamsAdapter = new ParamsAdapter(AppInfoCollector.getInstance().getItems());
        // The logcat tab reads LogUtils.logsCache, and logcatListener adds each new line to this
        // adapter while the fragment lives.
        logsAdapter = new LogCacheAdapter(LogUtils.logsCache);
        // Paired with unRegisterLogListener in onDestroyView, so lines stop arriving once the view
        // is gone.
        LogUtils.registerLogListener(logcatListener);
        DetectionEventReporter.reportErrorListShow();
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler does not touch the adapter itself; the list and placeholder change
                // only through logEventListener.onLogsCleared.
                LogManagerProvider.getLogManager().clearAllLogs();
            }
        });

        logListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The rotation is set from the state before the click is handled. An expanded
                // group, which is about to collapse, gets 0 degrees; a collapsed group, which is
                // about to expand, gets 180.
                ImageView loadMoreIv = v.findViewById(ResourceUtils.getIdByName("lg_bc_load_more_iv"));
                if (loadMoreIv != null) {
                    loadMoreIv.setRotation(logListView.isGroupExpanded(groupPosition) ? 0 : 180);
                }
                // Returning false lets ExpandableListView perform its own expand or collapse.
                return false;
            }
        });

        logTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_LOG);
            }
        });

        sdkParamsTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_SDK_PARAMS);
            }
        });

        appParamsTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_APP_PARAMS);
            }
        });

        logsTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_LOGS);
            }
        });
        // 注册日志更改的监听
        LogManagerProvider.getLogManager().addLogListener(logEventListener);
    }

    @Override
    protected void initView() {
        logListView = (ExpandableListView) findViewById("lg_bc_log_list_view");
        // Removes the built-in arrow and highlight; the rows supply their own arrow
        // (lg_bc_load_more_iv), which the group click handler rotates.
        logListView.setGroupIndicator(null);
        logListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        containerView = findViewById("lg_bc_fragment_container_layout");
        // Posted so it runs once the view is attached and has layout params. It makes the
        // container a square of the shorter screen side, so a 1080 x 2340 screen gives 1080 x
        // 1080.
        containerView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
                final int mininumWidth = Math.min((int) UIUtils.getScreenWidth(), (int) UIUtils.getScreenHeight());
                layoutParams.height = mininumWidth;
                layoutParams.width = mininumWidth;
                containerView.setLayoutParams(layoutParams);
            }
        });
        logTabView = findViewById("lg_bc_tab_log");
        sdkParamsTabView = findViewById("lg_bc_tab_sdk_params");
        appParamsTabView = findViewById("lg_bc_tab_app_params");
        logsTabView = findViewById("lg_bc_tab_logs");
        closeView = findViewById("lg_bc_fragment_close");
        deleteView = findViewById("lg_bc_log_list_fragment_delete");
        emptyLayout = findViewById("lg_bc_content_empty_layout");
    }

    @Override
    protected void loadData() {
        // Opens on the error list; this needs the adapters from initData and the views from
        // initView.
        selectTab(TAB_LOG);
    }

    @Override
    protected boolean onBackPressed() {
        close();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes both listeners registered during setup, so neither touches this fragment's views
        // after they are destroyed.
        LogManagerProvider.getLogManager().removeLogListener(logEventListener);
        LogUtils.unRegisterLogListener(logcatListener);
    }

    /**
     * Keeps the error adapter in step with the log manager; every callback except onRefresh also
     * rechecks whether the current tab shows the list or the empty placeholder.
     */
    private BCLogListener logEventListener = new BCLogListener() {

        @Override
        public void onRefresh() {
            allLogsAdapter.notifyDataSetChanged();
        }

        @Override
        public void onLogAdded(LogRecord logRecord) {
            // Records without an error are not added to this list, but the visibility check below
            // still runs.
            if (allLogsAdapter != null && logRecord.error != null) {
                allLogsAdapter.addErrorLog(logRecord);
                // A new group opens like those expanded when the tab was selected.
                if (currentTab == TAB_LOG) {
                    logListView.expandGroup(allLogsAdapter.getGroupCount() - 1);
                }
            }
            updateContentVisibility(currentTab);
        }

        @Override
        public void onLogRemoved(String logId) {
            if (allLogsAdapter != null) {
                allLogsAdapter.removeErrorLog(logId);
            }
            updateContentVisibility(currentTab);
        }

        @Override
        public void onLogsCleared() {
            if (allLogsAdapter != null) {
                allLogsAdapter.clear();
            }
            updateContentVisibility(currentTab);
        }
    };

    /**
     * Appends each logcat message to the cache adapter whatever tab is shown, but scrolls only
     * while the logcat tab is visible.
     */
    private ILogListener logcatListener = new ILogListener() {

        @Override
        public void log(String level, String tag, String msg) {
            // Computed before the add: it is true only when the last group is already in view, for
            // example 10 groups with last visible position 9. After the add, the list moves to the
            // new last group, 10, so a user who has scrolled up is not pulled down.
            boolean isLatest = currentTab == TAB_LOGS
                    && logListView.getLastVisiblePosition() == logsAdapter.getGroupCount() - 1;
            logsAdapter.addItem(msg);
            if (isLatest) {
                logListView.setSelection(logsAdapter.getGroupCount() - 1);
            }
        }
    };

    /**
     * currentTab is set first so that listener callbacks arriving later use the new tab. Each case
     * marks one tab as selected and the other three as not, then swaps the shared list's adapter;
     * the delete button shows only on the error tab.
     */
    private void selectTab(final int tabId) {
        currentTab = tabId;
        updateContentVisibility(tabId);
        switch (tabId) {
            case TAB_LOG: {
                this.logTabView.setSelected(true);
                this.sdkParamsTabView.setSelected(false);
                this.appParamsTabView.setSelected(false);
                this.logsTabView.setSelected(false);
                this.deleteView.setVisibility(View.VISIBLE);
                logListView.setAdapter(allLogsAdapter);
                expandAllGroups();
                break;
            }
            case TAB_SDK_PARAMS: {
                this.sdkParamsTabView.setSelected(true);
                this.logTabView.setSelected(false);
                this.appParamsTabView.setSelected(false);
                this.logsTabView.setSelected(false);
                this.deleteView.setVisibility(View.INVISIBLE);
                logListView.setAdapter(sdkParamsAdapter);
                break;
            }
            case TAB_APP_PARAMS: {
                this.appParamsTabView.setSelected(true);
                this.logTabView.setSelected(false);
                this.sdkParamsTabView.setSelected(false);
                this.logsTabView.setSelected(false);
                this.deleteView.setVisibility(View.INVISIBLE);
                logListView.setAdapter(appParamsAdapter);
                break;
            }
            case TAB_LOGS: {
                this.appParamsTabView.setSelected(false);
                this.logTabView.setSelected(false);
                this.sdkParamsTabView.setSelected(false);
                this.logsTabView.setSelected(true);
                this.deleteView.setVisibility(View.INVISIBLE);
                logListView.setAdapter(logsAdapter);
                // Starts the logcat tab at its newest line, which lets the isLatest check in
                // logcatListener keep following new lines.
                logListView.setSelection(logsAdapter.getGroupCount() - 1);
                break;
            }
            default:
        }
    }

    private void expandAllGroups() {
        // Treats the list's row count as the group count, which holds right after setAdapter while
        // every group is still collapsed.
        int groupCount = logListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            logListView.expandGroup(i);
        }
    }

    /**
     * The error and logcat tabs show the list only when they have at least one group, and the two
     * parameter tabs always show it. An empty error or logcat tab breaks out to the final two
     * lines, which show the placeholder; an unknown tab id returns with nothing changed.
     */
    private void updateContentVisibility(int selectedTab) {
        switch (selectedTab) {
            case TAB_LOG: {
                if (allLogsAdapter.getGroupCount() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    logListView.setVisibility(View.VISIBLE);
                    return;
                }
                break;
            }
            case TAB_SDK_PARAMS:
            case TAB_APP_PARAMS: {
                emptyLayout.setVisibility(View.GONE);
                logListView.setVisibility(View.VISIBLE);
                return;
            }
            case TAB_LOGS: {
                if (logsAdapter.getGroupCount() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    logListView.setVisibility(View.VISIBLE);
                    return;
                }
                break;
            }
            default:
                return;
        }
        emptyLayout.setVisibility(View.VISIBLE);
        logListView.setVisibility(View.GONE);
    }
}
