package unnamed;

import java.io.File;

import com.cs.core.AppProperties;

/**
 * The folders of the data folder (app.properties' data, a system property of that name wins).
 */
public class PathUtils {

	public static File getDataFolder() {
		return new File(AppProperties.get("data"));
	}

	public static File getProbeConfigFolder() {
		return getFile(getDataFolder().getPath(), "probeconfig");
	}

	public static String getPath(String dir, String name) {
		return getFile(dir, name).getPath();
	}

	public static File getFile(String dir, String name) {
		return new File(dir, name);
	}
}
