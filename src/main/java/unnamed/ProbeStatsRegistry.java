/*
 * Keeps each probe name's two ProbeStats in a map guarded by this object's lock: index 0 for conf,
 * 1 for perf.
 */
package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.cs.core.probe.conf.ProbeConfig;

/**
 * The probes' collection state, one ProbeStats for conf and one for perf per probe name.
 */
public class ProbeStatsRegistry {

	private static final ProbeStatsRegistry INSTANCE = new ProbeStatsRegistry();

	private final Map<String, ProbeStats[]> states = new HashMap<String, ProbeStats[]>();

	private volatile Locale locale = Locale.getDefault();

	public static ProbeStatsRegistry getInstance() {
		return INSTANCE;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	public ProbeStats getConfigData(String probeName) {
		// Goes through get, so a name never seen before gets fresh stats instead of null.
		return get(probeName)[0];
	}

	public ProbeStats getPerfData(String probeName) {
		return get(probeName)[1];
	}

	/** Forgets the probe. */
	public synchronized void remove(ProbeConfig probe) {
		states.remove(probe.getName());
	}

	/** Starts the probe's state anew. */
	public synchronized void reset(String probeName) {
		// Replaces both entries, so the probe's earlier times, errors and custom actions are
		// dropped.
		states.put(probeName, new ProbeStats[] { new ProbeStats(), new ProbeStats() });
	}

	private synchronized ProbeStats[] get(String probeName) {
		// The check and the insert run under one lock, so two threads asking for the same new name
		// share one pair.
		if (!states.containsKey(probeName)) {
			reset(probeName);
		}
		return states.get(probeName);
	}
}
