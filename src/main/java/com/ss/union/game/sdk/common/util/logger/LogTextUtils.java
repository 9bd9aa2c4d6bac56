package com.ss.union.game.sdk.common.util.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Arrays;

final class LogTextUtils {

    /**
     * Maps the level values from SubLogDispatcher to names; any other value gives "UNKNOWN".
     */
    static String levelName(int level) {
        String levelName;
        switch (level) {
            case SubLogDispatcher.LEVEL_VERBOSE:
                levelName = "VERBOSE";
                break;
            case SubLogDispatcher.LEVEL_DEBUG:
                levelName = "DEBUG";
                break;
            case SubLogDispatcher.LEVEL_INFO:
                levelName = "INFO";
                break;
            case SubLogDispatcher.LEVEL_WARN:
                levelName = "WARN";
                break;
            case SubLogDispatcher.LEVEL_ERROR:
                levelName = "ERROR";
                break;
            case SubLogDispatcher.LEVEL_ASSERT:
                levelName = "ASSERT";
                break;
            default:
                levelName = "UNKNOWN";
                break;
        }
        return levelName;
    }


    /**
     * Stringify an object
     *
     * @param object the object to stringify
     * @return an stringified object
     */
    public static String stringify(Object object) {
        if (object == null) {
            return "null";
        }

        // Non-arrays use their own toString(). Arrays go through Arrays, because an array's own
        // toString() shows only its type and hash.
        if (!object.getClass().isArray()) {
            return object.toString();
        }

        if (object instanceof boolean[]) {
            return Arrays.toString((boolean[]) object);
        }
        if (object instanceof byte[]) {
            return Arrays.toString((byte[]) object);
        }
        if (object instanceof char[]) {
            return Arrays.toString((char[]) object);
        }
        if (object instanceof short[]) {
            return Arrays.toString((short[]) object);
        }
        if (object instanceof int[]) {
            return Arrays.toString((int[]) object);
        }
        if (object instanceof long[]) {
            return Arrays.toString((long[]) object);
        }
        if (object instanceof float[]) {
            return Arrays.toString((float[]) object);
        }
        if (object instanceof double[]) {
            return Arrays.toString((double[]) object);
        }
        // Object arrays use deepToString(), so nested arrays are expanded: new int[][]{{1, 2}}
        // gives "[[1, 2]]".
        if (object instanceof Object[]) {
            return Arrays.deepToString((Object[]) object);
        }
        // All eight primitive array types and Object[] are checked above.
        return "Couldn't find a correct type for the object";
    }

    /**
     * Get the stack trace of a throwable as text
     *
     * @param throwable the throwable that will be printed
     * @return the stack trace, or an empty string if the throwable is null or caused by an UnknownHostException
     */
    static String getStackTraceText(Throwable throwable) {
        String logText = "";
        if (throwable != null) {
            Throwable t = throwable;
            // The whole cause chain is walked. An UnknownHostException anywhere in it suppresses
            // the entire trace, and "" is returned.
            while (t != null) {
                if (t instanceof UnknownHostException) {
                    return logText;
                }
                t = t.getCause();
            }
            // printStackTrace() also writes the "Caused by" sections of the chain.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            pw.flush();
            logText = sw.toString();
        }
        return logText;
    }


    /**
     * Returns true if the string is null or 0-length.
     *
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * @param cs1 the first CharSequence. This may be {@code null}.
     * @param cs2 the second CharSequence. This may be {@code null}.
     * @return {@code true} if the CharSequences are equal or {@code false} otherwise.
     */
    static boolean isContentEqual(CharSequence cs1, CharSequence cs2) {
        // The same reference, including both null, counts as equal; a single null does not.
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        int l1 = cs1.length();
        int l2 = cs2.length();
        if (l1 != l2) {
            return false;
        }
        // Two Strings use equals(). Other CharSequence types are compared char by char, so a
        // String and a StringBuilder holding the same text are equal.
        if (cs1 instanceof String && cs2 instanceof String) {
            return cs1.equals(cs2);
        }
        for (int i = 0; i < l1; i++) {
            if (cs1.charAt(i) != cs2.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
