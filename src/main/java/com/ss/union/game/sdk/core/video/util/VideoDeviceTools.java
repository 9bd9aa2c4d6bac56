/*
 * Reads device memory figures from /proc/meminfo and stores the total in preferences. The file is
 * parsed once, and later calls, including the render-view choice, read the cached string.
 */
package com.ss.union.game.sdk.core.video.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

public class VideoDeviceTools {


    //1.5G 内存（/proc/meminfo 中单位为 KB）
    public final static int MIN_MEMORY_SIZE = 1572864;

    //系统文件保存总内存信息
    private static final String MEM_INFO_PATH = "/proc/meminfo";

    //总内存信息对应key
    private static final String MEM_TOTAL_KEY = "MemTotal";

    //闲置内存信息对应key
    private static final String MEM_FREE_KEY = "MemFree";

    /**
     * Returns the second whitespace-separated column of the first line containing key. For
     * example, "MemTotal:  3891212 kB" gives "3891212". Returns null if the file can't be read or
     * no line matches.
     */
    public static String getMemInfoIype(Context context, String key) {

        String memIno = null;
        BufferedReader br = null;
        FileReader fr = null;
        try {
            fr = new FileReader(MEM_INFO_PATH);
            //方便读取的缓存区
            br = new BufferedReader(fr, 4 * 1024);
            //逐行查找包含 key 的一行，取第二列的数值
            for (String line; (line = br.readLine()) != null; ) {
                if (line.contains(key)) {
                    memIno = line.split("\\s+")[1];
                    break;
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {

            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignored) {

                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception ignored) {
                }
            }
        }
        return memIno;

    }

    public static String getTotalMemory(Context context) {

        // A null result from the read is stored as well. SharedPreferences treats putString with
        // null as a removal, so the file is read again on the next call.
        String totalMem = VideoPreference.getInstance(context).getString(VideoPreference.MOBILE_TOTAL_MEMORY, null);
        if (totalMem == null) {

            //读取结果做缓存
            totalMem = getMemInfoIype(context, MEM_TOTAL_KEY);
            VideoPreference.getInstance(context).putString(VideoPreference.MOBILE_TOTAL_MEMORY, totalMem);
        }
        return totalMem;
    }

}
