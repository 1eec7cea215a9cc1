package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * CommonUtils with the date helpers.
 */
public class Aaaa_fl extends CommonUtils {

	/**
	 * @return the parsed date, null when the text does not parse
	 */
	public static Date a(String text, SimpleDateFormat format) {
		try {
			return format.parse(text);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}

	/**
	 * @return the date whose wall-clock time in zone from is the wall-clock time of date in zone to
	 */
	public static Date a(Date date, TimeZone from, TimeZone to) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		format.setTimeZone(to);
		String wallClock = format.format(date);
		format.setTimeZone(from);
		return a(wallClock, format);
	}
}
