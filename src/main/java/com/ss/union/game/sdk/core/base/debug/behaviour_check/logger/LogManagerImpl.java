/*
 * Keeps an ordered in-memory list of log records for the behaviour-check tool and pushes every
 * change to registered listeners. Records enter through addLog, which drops warnings whose id was
 * earlier passed to ignoreLog. That choice is kept in the "behaviour_check" preferences, so it
 * lasts beyond the current process. One instance is created on the first getInstance call. Its
 * constructor and clearAllLogs both seed the list with three startup entries.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.logger;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCModuleEnum;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.LogRecord;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.in.BCLogListener;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.in.IBCLogManager;
import com.ss.union.game.sdk.core.base.utils.ModuleUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LogManagerImpl implements IBCLogManager {
    /**
     * Field initializers run before the constructor body, so both lists exist when initDefaultLogs
     * calls addLog.
     */
    private List<LogRecord> logs = new ArrayList<>();
    private List<BCLogListener> listeners = new ArrayList<>();

    private LogManagerImpl() {
        initDefaultLogs();
    }

    public static LogManagerImpl getInstance() {
        return LogManagerImplHolder.INSTANCE;
    }


    /**
     * Goes through addLog, so after clearAllLogs these entries reach listeners as ordinary
     * onLogAdded calls; during construction no listener is registered yet.
     */
    private void initDefaultLogs() {
        guide(BCModuleEnum.INIT, "欢迎使用检测工具，点击【打开详情】发现更多功能。");
        normal(BCModuleEnum.INIT, "当前SDK版本：1462");
        normal(BCModuleEnum.INIT, buildModuleSummary());
    }

    /**
     * The core line is always added; each further line depends on a ModuleUtils check, and the
     * last possible line has no trailing newline.
     */
    private String buildModuleSummary() {
        StringBuilder builder = new StringBuilder();
        builder.append("您已接入以下组件：\n");
        builder.append(" ⊙ 核心组件\n");
        if (ModuleUtils.hasAdModule()) {
            builder.append(" ⊙ 广告组件\n");
        }

        if (ModuleUtils.hasPayModule()) {
            builder.append(" ⊙ 支付组件\n");
        }

        if (ModuleUtils.hasBuyoutModule()) {
            builder.append(" ⊙ 买断制组件\n");
        }

        if (ModuleUtils.hasAccountModule()) {
            builder.append(" ⊙ 账户组件");
        }

        return builder.toString();
    }

    @Override
    public void addLog(LogRecord log) {
        if (log == null) {
            return;
        }

        // Warnings the user chose to ignore are not shown again.
        if (log.level == LogRecord.LogLevel.WARNING && SPUtils.getInstance("behaviour_check").getBoolean(log.id, false)) {
            return;
        }

        logs.add(log);
        // Listeners run in registration order, after the record is already in the list.
        for (BCLogListener listener : listeners) {
            listener.onLogAdded(log);
        }
    }

    @Override
    public void guide(BCModuleEnum module, String msg) {
        addLog(LogRecord.guide(module, msg));
    }

    @Override
    public void normal(BCModuleEnum module, String msg) {
        addLog(LogRecord.normal(module, msg));
    }

    @Override
    public void error(BCError error) {
        if (error == null) {
            return;
        }
        addLog(LogRecord.error(error));
    }

    @Override
    public void warning(BCError error) {
        if (error == null) {
            return;
        }
        addLog(LogRecord.warning(error));
    }

    @Override
    public List<LogRecord> getLogs() {
        // Returns the manager's own list, not a copy.
        return logs;
    }

    @Override
    public List<LogRecord> getErrorLogs() {
        // Collects, in list order, every record whose error field is set, whatever its level.
        List<LogRecord> records = new ArrayList<>();
        for (LogRecord record : logs) {
            if (record.error != null) {
                records.add(record);
            }
        }
        return records;
    }

    @Override
    public void ignoreLog(String id) {
        if (TextUtils.isEmpty(id) || logs == null || logs.size() <= 0) {
            return;
        }

        // Stored before removal so that a later warning with the same id is rejected by addLog.
        SPUtils.getInstance("behaviour_check").put(id, true);

        Iterator<LogRecord> iterator = logs.iterator();
        while (iterator.hasNext()) {
            LogRecord next = iterator.next();
            if (id.equals(next.id)) {
                iterator.remove();
                // Only the first record with this id is removed; listeners still get onLogRemoved
                // even when no record matched.
                break;
            }
        }
        for (BCLogListener listener : listeners) {
            listener.onLogRemoved(id);
        }
    }

    @Override
    public void deleteLog(String id) {
        if (TextUtils.isEmpty(id) || logs == null || logs.size() <= 0) {
            return;
        }
        // Same removal as ignoreLog, but nothing is persisted, so a warning with this id can be
        // added again.
        Iterator<LogRecord> iterator = logs.iterator();
        while (iterator.hasNext()) {
            LogRecord next = iterator.next();
            if (id.equals(next.id)) {
                iterator.remove();
                break;
            }
        }


        for (BCLogListener listener : listeners) {
            listener.onLogRemoved(id);
        }
    }

    @Override
    public void clearAllLogs() {
        this.logs.clear();
        for (BCLogListener listener : listeners) {
            listener.onLogsCleared();
        }
        // Listeners first get onLogsCleared, then one onLogAdded for each re-added startup entry.
        initDefaultLogs();
    }

    @Override
    public void addLogListener(BCLogListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeLogListener(BCLogListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void changeLog() {
        // Only notifies listeners; no record is changed here.
        for (BCLogListener listener : listeners) {
            listener.onLogChanged();
        }
    }

    private static class LogManagerImplHolder {
        /**
         * The JVM creates this once, when getInstance first touches the holder class.
         */
        private static final LogManagerImpl INSTANCE = new LogManagerImpl();
    }

}
