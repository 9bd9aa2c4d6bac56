/*
 * Contract of the behaviour-check log store: records come in through addLog or the guide, normal,
 * error and warning shortcuts, are read as all logs or only error logs, are removed by id or all
 * at once, and registered listeners hear about changes.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.in;

import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCModuleEnum;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.LogRecord;

import java.util.List;

public interface IBCLogManager {
    void addLog(LogRecord log);

    void guide(BCModuleEnum module, String msg);

    void normal(BCModuleEnum module, String msg);

    void error(BCError error);

    void warning(BCError error);

    List<LogRecord> getLogs();

    List<LogRecord> getErrorLogs();

    void ignoreLog(String id);

    void deleteLog(String id);

    void clearAllLogs();

    void addLogListener(BCLogListener listener);

    void removeLogListener(BCLogListener listener);

    void changeLog();
}
