package unnamed;

import java.util.logging.Level;

/**
 * Log levels: detail, info, warning, error.
 */
public enum LogLevel {
	DETAIL(Level.FINE), INFO(Level.INFO), WARNING(Level.WARNING), ERROR(Level.SEVERE);

	final Level level;

	LogLevel(Level level) {
		this.level = level;
	}
}
