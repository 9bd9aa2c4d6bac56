/*
 * Null and zero-length text both count as empty; text holding only spaces does not.
 */
package com.ss.union.game.sdk.common.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
