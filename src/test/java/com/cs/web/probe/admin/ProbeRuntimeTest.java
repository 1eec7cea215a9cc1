/*
 * Starts real probes against local sockets through Status2's action links and waits for their
 * threads to collect or fail. It then checks the status texts, links and upload files the page
 * shows. Each test writes full settings and opens a listener that never accepts, and endProbes
 * removes every probe and closes the sockets afterwards.
 */
package com.cs.web.probe.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cs.core.probe.conf.ProbeConfig;
import com.cs.probe.ProbeController;

/**
 * Starting, stopping and deleting probes through the status page's handlers, and the statuses the
 * page draws from the collection state that the running probes produce.
 */
public class ProbeRuntimeTest extends PageTestSupport {

	/**
	 * Bound to an ephemeral port with a backlog of 1 and never accepted from, so connects either
	 * queue or hang.
	 */
	private ServerSocket target;

	private final List<Socket> backlog = new ArrayList<Socket>();

	@Before
	public void listen() throws Exception {
		writeSettings();
		// Port 0 lets the system pick a free port, so tests do not collide with other listeners.
		target = new ServerSocket(0, 1);
	}

	@After
	public void endProbes() throws Exception {
		for (ProbeConfig probe : ProbeConfig.getAll()) {
			// Removing each probe through the controller stops its thread, so it cannot write into
			// the next test's data folder.
			ProbeController.getInstance().remove(probe, new StringBuilder());
		}
		for (Socket socket : backlog) {
			socket.close();
		}
		target.close();
	}

	@Test
	public void startedProbeRunsAndCollects() throws Exception {
		start("VMware_Acme_run", "127.0.0.1", target.getLocalPort());
		// a collection writes its file before it records its time: wait for both
		waitFor(() -> uploads().length == 2 && !request(Status2.class).contains("Not known"));
		String html = request(Status2.class);
		assertTrue(html.contains("<font color=\"green\"><b>Running</b></font>"));
		assertTrue(html.contains(">Stop</a>"));
		// Sorted names put "conf_" before "perf_", so index 0 is the conf file.
		File conf = new File(data, "upload/" + uploads()[0]);
		String confData = new String(Files.readAllBytes(conf.toPath()));
		assertTrue(conf.getName().startsWith("conf_") && confData.contains("Host=127.0.0.1"));
		// The probe file holds Password=secret, but the uploaded conf data must not include it.
		assertFalse(confData.contains("Password"));
	}

	@Test
	public void statusesFollowWhatTheCollectionsGot() throws Exception {
		// A closed port gives a refused connect, and a ".invalid" host never resolves. The Network
		// probe's 0-minute threshold makes its last collection old after one elapsed millisecond.
		start("VMware_Acme_closed", "localhost", closedPort());
		start("VMware_Acme_gone", "no-such-host.invalid", target.getLocalPort());
		writeProbe("network_default.properties", "perf.threshold.time.limit.minutes", "0");
		start("Network_Acme_late", "127.0.0.1", target.getLocalPort());
		waitFor(() -> request(Status2.class).contains("<b>Monitoring stopped</b>") && request(Status2.class).contains("<b>Error</b>"));
		String html = request(Status2.class);
		assertTrue(html.contains("<font color=\"red\"><b>Error</b></font>"));
		assertTrue(html.contains("Data collection failed for localhost: Connection refused"));
		assertTrue(html.contains("<font color=\"black\"><b>Monitoring stopped</b></font>"));
		assertTrue(html.contains("<font color=\"orange\"><b>Processing delay</b></font>"));
	}

	@Test
	public void stopEndsAfterTheCurrentStep() throws Exception {
		fillBacklog();
		start("VMware_Acme_slow", "127.0.0.1", target.getLocalPort());
		waitFor(() -> request(Status2.class).contains("Collecting"));
		// A stop during a connect that hangs on the full backlog must show Stopping and hide the
		// Start link. The hidden link carries the "!stopping" value, with '!' URL-encoded as %21.
		request(Status2.class, "actionLink", "Start", "value", "VMware_Acme_slow.properties!stop");
		String html = request(Status2.class);
		assertTrue(html.contains("<font color=\"black\"><b>Stopping</b></font>"));
		assertTrue(html.contains("actionLink=Start&amp;value=VMware_Acme_slow.properties%21stopping&amp;page=0\" style=\"display:none;\""));
		waitFor(() -> request(Status2.class).contains("<font color=\"gray\"><b>Stopped</b></font>"));
		assertTrue(request(Status2.class).contains(">Delete</a>"));
	}

	@Test
	public void xenServerProbeStopsAtOnce() throws Exception {
		fillBacklog();
		start("XENSERVER_Acme_xen", "127.0.0.1", target.getLocalPort());
		request(Status2.class, "actionLink", "Start", "value", "XENSERVER_Acme_xen.properties!stop");
		// Unlike the VMware case, no waitFor is used: the XENSERVER probe must show Stopped on the
		// very next request, though its connect hangs.
		assertTrue(request(Status2.class).contains("<font color=\"gray\"><b>Stopped</b></font>"));
	}

	@Test
	public void deleteRemovesTheProbeAndItsMessages() throws Exception {
		start("VMware_Acme_del", "localhost", closedPort());
		waitFor(() -> request(Status2.class).contains("Data collection failed"));
		request(Status2.class, "actionLink", "Start", "value", "VMware_Acme_del.properties!stop");
		// Deletion is requested only once the thread has ended, since the page handles a running
		// probe differently.
		waitFor(() -> !ProbeController.getInstance().isRunning(ProbeConfig.getByFileName("VMware_Acme_del.properties")));

		String html = request(Status2.class, "actionLink", "Delete", "value", "VMware_Acme_del.properties!start");
		assertTrue(html.contains("Deleted the VMware probe: localhost"));
		// Deleting also drops the probe's buffered failure message.
		assertFalse(html.contains("Data collection failed"));
		assertFalse(new File(data, "probeconfig/VMware_Acme_del.properties").exists());

		html = request(Status2.class, "actionLink", "Delete", "value", "nope.properties!start");
		// An unknown file name gives an error naming the config id without ".properties".
		assertTrue(html.contains("Probe config not found for nope</pre>"));
	}

	private void start(String configId, String host, int port) throws Exception {
		writeProbe(configId + ".properties", "Host", host, "Port", String.valueOf(port), "Password", "secret");
		request(Status2.class, "actionLink", "Start", "value", configId + ".properties!start");
	}

	/**
	 * Binds an ephemeral port and closes it at once, leaving a port that nothing is listening on.
	 */
	private static int closedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Fills the target's accept queue, so that a collection's connect waits for its timeout. */
	private void fillBacklog() throws Exception {
		// Opens sockets until one connect times out after 500 ms; every opened socket is kept so
		// the queue stays full until endProbes closes them.
		while (true) {
			Socket socket = new Socket();
			backlog.add(socket);
			try {
				socket.connect(target.getLocalSocketAddress(), 500);
			} catch (SocketTimeoutException e) {
				return;
			}
		}
	}

	private String[] uploads() {
		String[] names = new File(data, "upload").list();
		// list() gives null while the upload folder does not exist yet.
		names = names == null ? new String[0] : names;
		java.util.Arrays.sort(names);
		return names;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 100 times, 100 ms apart, so about 10 s, then asserts once more so a timeout
		// fails the test.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}
}
