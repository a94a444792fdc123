/*
 * Every method writes straight to the platform log under TAG; the level methods and their aliases
 * differ only in log priority. The one piece of state is progress, which all callers share.
 */
package unnamed;

import android.util.Log;

/**
 * The app's log, written to the platform log under one tag. Sync progress is kept as it goes and
 * its last state is written out by {@link #flush()} at the end of a run.
 */
public final class Logger {
	private static final String TAG = "SixDegreez";
	private static String progress;

	public static void debug(String msg) {
		// String.valueOf turns a null message into the text null, so the log call always gets a
		// string.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void warn(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void log(String msg) {
		info(msg);
	}

	/** Level 2 and above are errors. */
	public static void log(int level, String msg) {
		if (level >= 2) {
			error(msg);
		} else {
			info(msg);
		}
	}

	public static void logError(String msg) {
		error(msg);
	}

	public static void logMessage(String msg) {
		info(msg);
	}

	public static void status(String msg) {
		info(msg);
	}

	public static void progress(String title, String msg, int done, int total) {
		// Overwrites the last state: progress("Sync", "contacts", 3, 10) keeps "Sync contacts
		// 3/10".
		progress = title + " " + msg + " " + done + "/" + total;
		Log.v(TAG, progress);
	}

	public static void progress(String title, String msg, int done, int total, long bytesDone, long bytes) {
		progress = title + " " + msg + " " + done + "/" + total + " (" + bytesDone + "/" + bytes + " bytes)";
		Log.v(TAG, progress);
	}

	public static void flush() {
		// Clearing after writing means a second flush with no new progress writes nothing.
		if (progress != null) {
			info("Last progress: " + progress);
			progress = null;
		}
	}
}
