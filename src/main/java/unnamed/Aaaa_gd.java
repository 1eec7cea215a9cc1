package unnamed;

import java.util.TimeZone;

/**
 * Time zone names.
 */
public class Aaaa_gd {

	public static String aG(String timeZoneId) {
		return TimeZone.getTimeZone(timeZoneId).getDisplayName();
	}
}
