/*
 * Receives each log call that Logger forwards, together with an android.util.Log level constant.
 */
package com.welvatix.plusscanner.log;

public interface LogSink {
    public void log(int level, String tag, String msg, Throwable tr);
}
