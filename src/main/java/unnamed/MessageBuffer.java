package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The message buffer that probes post to (e.g. why a collection failed): one message per probe,
 * shown by the status page.
 */
public class MessageBuffer {

	private static final List<Message> MESSAGES = new ArrayList<Message>();

	/** @return whether there are messages */
	public static synchronized boolean hasMessages() {
		return !MESSAGES.isEmpty();
	}

	/** @return a copy of the messages */
	public static synchronized List<Message> getMessages() {
		return new ArrayList<Message>(MESSAGES);
	}

	/** Posts the probe's message in place of its earlier one. */
	public static synchronized void post(String configId, String text) {
		remove(configId);
		MESSAGES.add(new Message(configId, text));
	}

	/** Drops the messages of that config id. */
	public static synchronized void remove(String configId) {
		MESSAGES.removeIf(message -> message.configId.equals(configId));
	}
}
