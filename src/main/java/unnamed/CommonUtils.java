package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Small helpers shared by the pages and the probe runtime.
 */
public class CommonUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/**
	 * @return the properties of the file, null when it cannot be read
	 */
	public static Properties loadProperties(File file) {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
			return props;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * @return the parsed date, null when the text does not parse
	 */
	public static Date parseDate(String text, SimpleDateFormat format) {
		try {
			return format.parse(text);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}

	/**
	 * @return the date whose wall-clock time in zone from is the wall-clock time of date in zone to
	 */
	public static Date convertTimeZone(Date date, TimeZone from, TimeZone to) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		format.setTimeZone(to);
		String wallClock = format.format(date);
		format.setTimeZone(from);
		return parseDate(wallClock, format);
	}
}
