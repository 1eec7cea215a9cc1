/*
 * Sends the application's messages to the java.util.logging logger "com.cs", formatting each
 * pattern with its arguments.
 */
package unnamed;

import java.util.IllegalFormatException;
import java.util.logging.Level;

/**
 * The application log, on java.util.logging; messages are String.format patterns.
 */
public class Logger {

	private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("com.cs");

	public static void log(String format, Object... args) {
		LOG.info(format(format, args));
	}

	public static void log(LogLevel level, String format, Object... args) {
		LOG.log(level.level, format(format, args));
	}

	public static void trace(Throwable t, String format, Object... args) {
		LOG.log(Level.WARNING, format(format, args), t);
	}

	/**
	 * A pattern that does not fit its arguments is logged as written instead of throwing; for
	 * example, "%s" with no arguments is logged as "%s".
	 */
	private static String format(String format, Object... args) {
		try {
			return String.format(format, args);
		} catch (IllegalFormatException e) {
			return format;
		}
	}
}
