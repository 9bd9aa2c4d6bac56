/*
 * Implements the log-manager interface with empty method bodies; LogManagerProvider returns it
 * when environment checking is off. It stores no records and ignores listener registration.
 * Callers therefore never receive callbacks, and removal or clear calls have no effect.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.logger;

import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCModuleEnum;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.LogRecord;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.in.BCLogListener;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.in.IBCLogManager;

import java.util.ArrayList;
import java.util.List;

class NoOpLogManager implements IBCLogManager {

    /**
     * Private, so the holder's INSTANCE is the only object.
     */
    private NoOpLogManager() {

    }

    public static NoOpLogManager getInstance() {
        return NoOpLogManagerHolder.INSTANCE;
    }

    @Override
    public void addLog(LogRecord log) {

    }

    @Override
    public void guide(BCModuleEnum module, String msg) {

    }

    @Override
    public void normal(BCModuleEnum module, String msg) {

    }

    @Override
    public void error(BCError error) {

    }

    @Override
    public void warning(BCError error) {

    }

    @Override
    public List<LogRecord> getLogs() {
        // A new empty list on every call, so whatever a caller adds to it is seen nowhere else.
        return new ArrayList<>();
    }

    @Override
    public List<LogRecord> getErrorLogs() {
        return new ArrayList<>();
    }

    @Override
    public void ignoreLog(String id) {

    }

    @Override
    public void deleteLog(String id) {

    }

    @Override
    public void clearAllLogs() {

    }

    @Override
    public void addLogListener(BCLogListener listener) {

    }

    @Override
    public void removeLogListener(BCLogListener listener) {

    }

    @Override
    public void changeLog() {

    }

    private static class NoOpLogManagerHolder {
        /**
         * Created once, when getInstance first touches the holder class.
         */
        private static final NoOpLogManager INSTANCE = new NoOpLogManager();
    }
}
