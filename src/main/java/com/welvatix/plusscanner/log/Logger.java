/*
 * Forwards debug, info and error calls to one static LogSink with the matching android.util.Log
 * level. Until setSink is given a sink, every call does nothing.
 */
package com.welvatix.plusscanner.log;

public class Logger {
	private static LogSink sink = null;

	/**
	 * Replaces the sink for all callers, and passing null turns logging off.
	 */
	public static void setSink(LogSink sink) {
		Logger.sink = sink;
	}

	public static void log(int level, String tag, String msg, Throwable tr) {
		if (Logger.sink != null) {
			Logger.sink.log(level, tag, msg, tr);
		}
	}

	public static void debug(String tag, String msg) {
		Logger.debug(tag, msg, null);
	}

	public static void debug(String tag, String msg, Throwable tr) {
		Logger.log(android.util.Log.DEBUG, tag, msg, tr);
	}

	public static void info(String tag, String msg) {
		Logger.info(tag, msg, null);
	}

	public static void info(String tag, String msg, Throwable tr) {
		Logger.log(android.util.Log.INFO, tag, msg, tr);
	}

	public static void error(String tag, String msg, Throwable tr) {
		Logger.log(android.util.Log.ERROR, tag, msg, tr);
	}
}
