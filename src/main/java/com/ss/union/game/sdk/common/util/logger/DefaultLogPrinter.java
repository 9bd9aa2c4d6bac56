package com.ss.union.game.sdk.common.util.logger;

import android.content.Context;
import android.os.HandlerThread;
import android.util.Log;

import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import java.io.File;

/**
 * Prints to logcat. With toDisk it also appends each line to files in <files dir>/logs (1 MB
 * each) on a thread of its own, set up at the first line once the app context is known.
 */
public class DefaultLogPrinter implements LogPrinter {
    private static final int MAX_FILE_SIZE = 1024 * 1024;

    private final boolean toDisk;
    private LogOutput diskOutput;

    public DefaultLogPrinter(boolean toDisk) {
        this.toDisk = toDisk;
    }

    @Override
    public void log(int level, String tag, String msg) {
        // Logcat always gets the line, even while no disk output exists yet.
        Log.println(level, tag, msg);
        if (toDisk) {
            LogOutput output = diskOutput();
            // Lines logged before GlobalApplicationUtils.init reach logcat only and are never
            // written to a file.
            if (output != null) {
                output.write(level, tag, DateUtils.formatDateTimeMillis(System.currentTimeMillis()) + " "
                        + LogTextUtils.levelName(level) + "/" + tag + ": " + msg + "\n");
            }
        }
    }

    /**
     * Synchronized so that concurrent first lines create only one thread and sink.
     */
    private synchronized LogOutput diskOutput() {
        Context context = GlobalApplicationUtils.getContext();
        if (diskOutput == null && context != null) {
            HandlerThread thread = new HandlerThread("LGLogDisk");
            // The thread must be started before getLooper, which waits until the looper exists.
            // Nothing here quits it.
            thread.start();
            String directory = new File(context.getFilesDir(), "logs").getPath();
            diskOutput = new HandlerLogSink(new HandlerLogSink.FileLogHandler(thread.getLooper(), directory, MAX_FILE_SIZE));
        }
        return diskOutput;
    }

    @Override
    public boolean isLoggable(int level, String tag) {
        // Accepts every level and tag.
        return true;
    }
}
