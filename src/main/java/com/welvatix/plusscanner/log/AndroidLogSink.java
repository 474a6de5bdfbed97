/*
 * Adapts LogSink to android.util.Log, appending any throwable's stack trace after a newline.
 */
package com.welvatix.plusscanner.log;

import android.util.Log;

/**
 * Writes every Logger call to android.util.Log at its level.
 */
public class AndroidLogSink implements LogSink {
    public void log(int level, String tag, String msg, Throwable tr) {
        Log.println(level, tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
    }
}
