package unnamed;

/**
 * One message of the buffer, posted for a probe's config id.
 */
public class Message {

	final String configId;
	private volatile String text;

	Message(String configId, String text) {
		this.configId = configId;
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/** Empties the message. */
	public void clear() {
		text = null;
	}
}
