package unnamed;

import java.io.IOException;

import com.cs.core.AppProperties;

/**
 * GlobalProperties with the update check. The vendor's update service, which would write the
 * available version into the settings, is not part of this program.
 */
public class Aaaa_dh extends GlobalProperties {

	private static final long serialVersionUID = 1L;

	protected Aaaa_dh() throws IOException {
	}

	public static Aaaa_dh cr() throws IOException {
		return new Aaaa_dh();
	}

	/**
	 * An update is available when the settings name an available version other than this one; the
	 * vendor's update service writes AvailableVersion.
	 */
	public boolean ct() {
		String available = getProperty("AvailableVersion");
		return !CommonUtils.isEmpty(available) && !available.trim().equals(AppProperties.get("app.version"));
	}
}
