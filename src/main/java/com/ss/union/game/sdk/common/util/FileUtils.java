package com.ss.union.game.sdk.common.util;

import android.content.Context;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.io.File;
import java.io.FileWriter;

public class FileUtils {

    /**
     * Creates the SDK's folder rootDir + sysDir in the app's files dir.
     */
    public static void init(String rootDir, String sysDir) {
        Context context = GlobalApplicationUtils.getContext();
        if (context != null) {
            // The two strings are joined as given, so any separator between rootDir and sysDir
            // must be part of them. mkdirs also returns false when the folder already exists, so a
            // repeated init does nothing and reports nothing.
            new File(context.getFilesDir(), rootDir + sysDir).mkdirs();
        }
    }

    /**
     * Replaces the file's content, creating its parent folders; a failure is only logged.
     */
    public static void writeToExternal(String content, String absPath) {
        File file = new File(absPath);
        file.getParentFile().mkdirs();
        // FileWriter without append truncates the file first. Try-with-resources closes it even
        // when write throws.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        } catch (Throwable t) {
            LogUtils.log(t, "writeToExternal fail");
        }
    }
}
