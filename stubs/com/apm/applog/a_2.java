// Stand-in for the analytics library's settings holder: payload gzip and encryption are on.
package com.apm.applog;

public class a_2 {
    public static boolean f() {
        return true;
    }
}
