package unnamed;

/**
 * Logger with levels.
 */
public class Aaaa_bp extends Logger {

	public static void log(Aaaa_bs level, String format, Object... args) {
		LOG.log(level.level, format(format, args));
	}
}
