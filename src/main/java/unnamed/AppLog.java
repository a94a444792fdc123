package unnamed;

/**
 * The log some classes write to; handed on to {@link Logger}.
 */
public final class AppLog {

	public static void debug(String msg) {
		Logger.debug(msg);
	}

	public static void log(String msg) {
		Logger.log(msg);
	}

	public static void warn(String msg) {
		Logger.warn(msg);
	}

	public static void error(String msg) {
		Logger.error(msg);
	}
}
