package unnamed;

import java.util.logging.Level;

/**
 * Log levels: detail, info, warning, error.
 */
public enum Aaaa_bs {
	eh(Level.FINE), ei(Level.INFO), ej(Level.WARNING), ek(Level.SEVERE);

	final Level level;

	Aaaa_bs(Level level) {
		this.level = level;
	}
}
