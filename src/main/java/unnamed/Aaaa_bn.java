package unnamed;

/**
 * The message buffer with the removal of a probe's messages.
 */
public class Aaaa_bn extends Aaaa_bk {

	/** Drops the messages of that config id. */
	public static void B(String configId) {
		synchronized (Aaaa_bk.class) {
			MESSAGES.removeIf(message -> message.configId.equals(configId));
		}
	}
}
