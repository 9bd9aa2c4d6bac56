package com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.in;

import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.LogRecord;

/**
 * Log change notices; listeners override the ones they need. A change notice reaches both the
 * list panel (onRefresh) and the float view (onLogsChanged).
 */
public abstract class BCLogListener {
    public void onLogAdded(LogRecord log) {
    }

    public void onLogRemoved(String id) {
    }

    public void onLogsCleared() {
    }

    /**
     * Overriding this replaces both notices; call super to keep them, with onRefresh first and
     * then onLogsChanged.
     */
    public void onLogChanged() {
        onRefresh();
        onLogsChanged();
    }

    public void onRefresh() {
    }

    public void onLogsChanged() {
    }
}
