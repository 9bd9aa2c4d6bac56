/*
 * Hands log text to a Handler as a Message whose what is the level and whose obj is the text.
 * FileLogHandler receives those messages on its looper's thread and appends each text to a
 * per-process daily file in the given directory. It moves to a new numbered file once the newest
 * one reaches maxFileSize. Null or empty text is dropped on both the sending and the receiving
 * side.
 */
package com.ss.union.game.sdk.common.util.logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.ProcessUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class HandlerLogSink implements LogOutput {
    private final Handler handler;

    public HandlerLogSink(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void write(int level, String tag, String text) {
        if (!LogTextUtils.isEmpty(text)) {
            // The level travels in Message.what, but FileLogHandler ignores it and writes only the
            // text.
            handler.sendMessage(handler.obtainMessage(level, text));
        }
    }

    static class FileLogHandler extends Handler {

        private final String directory;
        /**
         * Limit in bytes, compared with File.length; a file at or above it is not appended to.
         */
        private final int maxFileSize;

        FileLogHandler(Looper looper, String directory, int maxFileSize) {
            super(looper);
            this.directory = directory;
            this.maxFileSize = maxFileSize;
        }

        // Appends to the last existing file of the day while it is below the size limit, otherwise starts the next index
        private File resolveLogFile(String directory, String date) {
            File textFile = null;

            File newTextFile;
            File folder = new File(directory);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            String processName = ProcessUtils.getCurrentProcessName();
            int fileIndex = 0;
            // Example: with files for index 0 and 1 present, the loop stops at index 2 and
            // textFile is index 1. Index 1 is reused only if its length is below maxFileSize;
            // otherwise index 2 is created.
            while (true) {
                newTextFile = new File(folder, String.format("%s_%s_%s.l", processName, date, fileIndex));
                if (!newTextFile.exists()) {
                    break;
                }

                fileIndex++;
                textFile = newTextFile;
            }
            if (textFile != null && textFile.length() < maxFileSize) {
                newTextFile = textFile;
            }

            return newTextFile;
        }

        private void writeText(FileWriter writer, String text) throws IOException {
            if (writer != null && !LogTextUtils.isEmpty(text)) {
                writer.append(text);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null || !(msg.obj instanceof String)) return;

            String text = (String) msg.obj;
            if (LogTextUtils.isEmpty(text)) return;

            long now = System.currentTimeMillis();
            String date = DateUtils.formatCompactDate(now);
            File logFile = resolveLogFile(directory, date);
            if (logFile == null) {
                return;
            }

            FileWriter fileWriter = null;
            try {
                // Append mode keeps earlier lines in a reused file, and the writer is closed after
                // each message.
                fileWriter = new FileWriter(logFile, true);
                writeText(fileWriter, text);
                fileWriter.flush();
                fileWriter.close();
            } catch (Throwable e) {
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (Throwable throwable) {
                        // empty body
                    }
                }
            }
        }
    }
}
