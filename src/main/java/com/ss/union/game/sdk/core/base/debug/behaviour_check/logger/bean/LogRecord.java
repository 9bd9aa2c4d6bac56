/*
 * Wraps one logger entry: a module, a level, a message or a BCError, a creation time and an id,
 * and turns entries into JSON. The error-based factories take the module from the error and return
 * null when given a null error. That matches BCError.getInstance, which returns null while checks
 * are off.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogRecord {
    public enum LogLevel {
        NORMAL,
        GUIDE,
        ERROR,
        WARNING
    }

    public final String id;
    public final BCModuleEnum module;
    public final LogLevel level;
    public final String message;
    public final BCError error;
    public final long timestamp;

    private LogRecord(BCModuleEnum module, LogLevel level, String message, BCError error) {
        this.module = module;
        this.level = level;
        this.message = message;
        this.error = error;
        this.timestamp = System.currentTimeMillis();
        // The id joins the module name with the message, or with the error code and detail, so two
        // records of the same error share an id.
        this.id = error == null ? module.moduleName + message : module.moduleName + error.code + error.detail;
    }

    public static LogRecord normal(BCModuleEnum module, String message) {
        return new LogRecord(module, LogLevel.NORMAL, message, null);
    }

    public static LogRecord guide(BCModuleEnum module, String message) {
        return new LogRecord(module, LogLevel.GUIDE, message, null);
    }

    public static LogRecord warning(BCError bcError) {
        return bcError == null ? null : new LogRecord(bcError.module, LogLevel.WARNING, "", bcError);
    }

    public static LogRecord error(BCError bcError) {
        return bcError == null ? null : new LogRecord(bcError.module, LogLevel.ERROR, "", bcError);
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", this.id);
            object.put("module", this.module.moduleName);
            // The enum itself is stored; the JSON output shows its name.
            object.put("level", this.level);
            object.put("msg", this.message);
            if (this.error != null) {
                object.put("err", this.error.toJson());
            }
            object.put("timestamp", this.timestamp);
        } catch (Throwable ignore) {
        }
        return object;
    }

    /**
     * A null list or a failing element ends the loop inside the catch. The array of records added
     * so far is then returned, possibly empty.
     */
    public static JSONArray toJsonArray(List<LogRecord> logs) {
        JSONArray array = new JSONArray();
        try {
            for (LogRecord log : logs) {
                array.put(log.toJson());
            }
        } catch (Throwable ignore) {

        }
        return array;
    }
}
