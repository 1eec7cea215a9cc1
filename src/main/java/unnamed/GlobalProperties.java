package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import com.cs.core.AppProperties;

/**
 * The global settings: global.properties of the data folder, read anew for each caller. A new
 * install has no file and so no settings. The vendor's update service, which would write the
 * available version into the settings, is not part of this program.
 */
public class GlobalProperties extends Properties {

	private static final long serialVersionUID = 1L;

	private GlobalProperties() throws IOException {
		File file = getFile();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				load(in);
			}
		}
	}

	public static GlobalProperties getInstance() throws IOException {
		return new GlobalProperties();
	}

	/**
	 * An update is available when the settings name an available version other than this one; the
	 * vendor's update service writes AvailableVersion.
	 */
	public boolean isUpdateAvailable() {
		String available = getProperty("AvailableVersion");
		return !CommonUtils.isEmpty(available) && !available.trim().equals(AppProperties.get("app.version"));
	}

	public void save() throws IOException {
		getFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(getFile())) {
			store(out, null);
		}
	}

	private static File getFile() {
		return PathUtils.getFile(PathUtils.getDataFolder().getPath(), "global.properties");
	}
}
