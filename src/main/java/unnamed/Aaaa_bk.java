package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The message buffer that probes post to (e.g. why a collection failed): one message per probe,
 * shown by the status page.
 */
public class Aaaa_bk {

	protected static final List<Aaaa_bm> MESSAGES = new ArrayList<Aaaa_bm>();

	/** @return whether there are messages */
	public static synchronized boolean bl() {
		return !MESSAGES.isEmpty();
	}

	/** @return a copy of the messages */
	public static synchronized List<Aaaa_bm> bn() {
		return new ArrayList<Aaaa_bm>(MESSAGES);
	}

	/** Posts the probe's message in place of its earlier one. */
	public static synchronized void post(String configId, String text) {
		Aaaa_bn.B(configId);
		MESSAGES.add(new Aaaa_bm(configId, text));
	}
}
