package unnamed;

/**
 * One message of the buffer, posted for a probe's config id.
 */
public class Aaaa_bm {

	final String configId;
	private volatile String text;

	Aaaa_bm(String configId, String text) {
		this.configId = configId;
		this.text = text;
	}

	public String bt() {
		return text;
	}

	/** Empties the message. */
	public void bu() {
		text = null;
	}
}
