package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The global settings: global.properties of the data folder, read anew for each caller. A new
 * install has no file and so no settings.
 */
public class GlobalProperties extends Properties {

	private static final long serialVersionUID = 1L;

	protected GlobalProperties() throws IOException {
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
