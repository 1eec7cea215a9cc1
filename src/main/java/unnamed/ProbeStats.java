package unnamed;

import java.util.Date;
import java.util.Properties;

/**
 * The collection state of one kind (conf or perf) of one probe, as its thread keeps it.
 */
public class ProbeStats {

	private volatile boolean error;
	private volatile Date first;
	private volatile Date last;
	private volatile Date next;
	private volatile String probeStatus;
	private final Properties customActions = new Properties();

	public boolean IsError() {
		return error;
	}

	public Date GetLastDataCollectionTime() {
		return last;
	}

	public Date GetNextScheduleTime() {
		return next;
	}

	/** @return the text shown in place of the next time, null for none */
	public String GetProbeStatus() {
		return probeStatus;
	}

	/** @return whether none is collected yet and the first is over the minutes late */
	public boolean isFirstCollectionLate(int minutes) {
		return last == null && first != null && isOver(first, minutes);
	}

	/** @return whether the last collection is over the minutes old */
	public boolean isLastCollectionOld(int minutes) {
		return last != null && isOver(last, minutes);
	}

	/** @return the custom actions, null when there are none */
	public Properties getCustomActions() {
		return customActions.isEmpty() ? null : customActions;
	}

	private static boolean isOver(Date date, int minutes) {
		return System.currentTimeMillis() - date.getTime() > minutes * 60000L;
	}

	public void scheduled(Date time) {
		if (first == null) {
			first = time;
		}
		next = time;
	}

	public void collecting(String status) {
		probeStatus = status;
	}

	public void collected(Date time) {
		last = time;
		error = false;
		probeStatus = null;
		customActions.clear();
	}

	public void failed(boolean targetNotAvailable) {
		error = true;
		probeStatus = null;
		if (targetNotAvailable) {
			customActions.setProperty("probeEventTargetNotAvailable", "true");
		}
	}

	/** The probe's thread has ended: a probe that does not run is in no error and has no next time. */
	public void ended() {
		error = false;
		next = null;
		probeStatus = null;
	}
}
