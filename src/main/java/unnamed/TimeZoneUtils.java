package unnamed;

import java.util.TimeZone;

/**
 * Time zone names.
 */
public class TimeZoneUtils {

	/**
	 * Gives the zone's long name in the default locale; unknown ids fall back to GMT.
	 */
	public static String getDisplayName(String timeZoneId) {
		return TimeZone.getTimeZone(timeZoneId).getDisplayName();
	}
}
