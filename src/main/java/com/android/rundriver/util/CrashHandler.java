/*
 * Installs one shared instance as the process-wide handler for uncaught exceptions. On a crash it
 * writes the thread name and stack trace to a timestamped file under the log path, then passes the
 * exception to whatever default handler was in place before init. setLogPath has to be called
 * before any crash, since the report folder is built from it.
 */
package com.android.rundriver.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes a report of an uncaught exception into the log path, then hands the exception to the
 * handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static String logPath;
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static void setLogPath(String path) {
		logPath = path;
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skips remembering itself, so a second init cannot make the handler hand the exception to
		// itself again and again.
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File dir = new File(logPath);
		dir.mkdirs();
		// The millisecond stamp gives each report its own name, e.g. crash-1700000000000.log, so
		// an earlier report is not overwritten.
		try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")))) {
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// When there was no earlier handler, the method simply returns after writing the report.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
