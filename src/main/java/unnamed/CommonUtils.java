package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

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
}
