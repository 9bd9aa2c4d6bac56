// Stand-in for the analytics library's logger callback (com.bytedance.applog): not the real library.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
