package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.cs.core.probe.conf.ProbeConfig;

/**
 * The probes' collection state, one Aaaa_cg for conf and one for perf per probe name.
 */
public class Aaaa_ce {

	private static final Aaaa_ce INSTANCE = new Aaaa_ce();

	private final Map<String, Aaaa_cg[]> states = new HashMap<String, Aaaa_cg[]>();

	private volatile Locale locale = Locale.getDefault();

	public static Aaaa_ce getInstance() {
		return INSTANCE;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	public Aaaa_cg getConfigData(String probeName) {
		return get(probeName)[0];
	}

	public Aaaa_cg getPerfData(String probeName) {
		return get(probeName)[1];
	}

	/** Forgets the probe. */
	public synchronized void a(ProbeConfig probe) {
		states.remove(probe.getName());
	}

	/** Starts the probe's state anew. */
	public synchronized void reset(String probeName) {
		states.put(probeName, new Aaaa_cg[] { new Aaaa_cg(), new Aaaa_cg() });
	}

	private synchronized Aaaa_cg[] get(String probeName) {
		if (!states.containsKey(probeName)) {
			reset(probeName);
		}
		return states.get(probeName);
	}
}
