package unnamed;

import java.util.logging.Level;

/**
 * Log levels: detail, info, warning, error.
 */
public enum LogLevel {
	eh(Level.FINE), ei(Level.INFO), ej(Level.WARNING), ek(Level.SEVERE);

	final Level level;

	LogLevel(Level level) {
		this.level = level;
	}
}
