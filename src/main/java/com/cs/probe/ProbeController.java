package com.cs.probe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import com.cs.core.i18n.AppMessages;
import com.cs.core.probe.conf.ProbeConfig;
import com.cs.core.probe.conf.ProbeConfigDef;

import unnamed.LogLevel;
import unnamed.Logger;
import unnamed.MessageBuffer;
import unnamed.PathUtils;
import unnamed.ProbeStats;
import unnamed.ProbeStatsRegistry;

/**
 * Runs the probes: one daemon thread per started probe, whose conf and perf collections each run
 * on the interval of the type's _default.properties. A collection reaches the probe's target by a
 * TCP connection to its Host and Port (the target itself, a hypervisor or device, is not part of
 * this program) and writes what it got into the data folder's upload/ for the FTP uploader.
 */
public class ProbeController {

	private static final ProbeController INSTANCE = new ProbeController();

	private static final int CONNECT_TIMEOUT_MILLIS = 5000;

	private final Map<String, Collector> collectors = new ConcurrentHashMap<String, Collector>();

	public static ProbeController getInstance() {
		return INSTANCE;
	}

	/** @return whether the probe's thread runs */
	public boolean isRunning(ProbeConfig probe) {
		Collector collector = collectors.get(probe.getConfigId());
		return collector != null && collector.isAlive();
	}

	/** Starts the probe; a running one is started anew only when restart is set. */
	public synchronized void start(ProbeConfig probe, boolean restart) {
		if (isRunning(probe)) {
			if (!restart) {
				return;
			}
			remove(probe, new StringBuilder());
		}
		Collector collector = new Collector(probe);
		collectors.put(probe.getConfigId(), collector);
		collector.start();
	}

	/** Asks the probe's thread to end after the step it is on. */
	public void stop(ProbeConfig probe) {
		Collector collector = collectors.get(probe.getConfigId());
		if (collector != null) {
			collector.end(false);
		}
	}

	/** Ends the probe's thread at once. */
	public void stopNow(ProbeConfig probe) {
		Collector collector = collectors.remove(probe.getConfigId());
		if (collector != null) {
			collector.end(true);
		}
	}

	/** @return whether the probe's stop was asked for and its thread has not ended yet */
	public boolean isStopping(ProbeConfig probe) {
		Collector collector = collectors.get(probe.getConfigId());
		return collector != null && collector.stopping && collector.isAlive();
	}

	/**
	 * Ends and forgets the probe's thread.
	 * 
	 * @return false, with FAILED_TO_DELETE_PROBE in error, when the thread does not end
	 */
	public boolean remove(ProbeConfig probe, StringBuilder error) {
		Collector collector = collectors.get(probe.getConfigId());
		if (collector != null) {
			collector.end(true);
			try {
				collector.join(2 * CONNECT_TIMEOUT_MILLIS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (collector.isAlive()) {
				error.append("FAILED_TO_DELETE_PROBE");
				return false;
			}
			collectors.remove(probe.getConfigId(), collector);
		}
		return true;
	}

	private class Collector extends Thread {

		private final ProbeConfig probe;
		private final ProbeStats conf;
		private final ProbeStats perf;
		private volatile boolean stopping;

		Collector(ProbeConfig probe) {
			super("probe-" + probe.getConfigId());
			setDaemon(true);
			this.probe = probe;
			ProbeStatsRegistry.getInstance().reset(probe.getName());
			conf = ProbeStatsRegistry.getInstance().getConfigData(probe.getName());
			perf = ProbeStatsRegistry.getInstance().getPerfData(probe.getName());
		}

		synchronized void end(boolean now) {
			stopping = true;
			if (now) {
				interrupt();
			}
			notifyAll();
		}

		@Override
		public void run() {
			long confInterval = interval("conf");
			long perfInterval = interval("perf");
			conf.scheduled(new Date());
			perf.scheduled(new Date());
			try {
				while (!stopping) {
					if (!conf.GetNextScheduleTime().after(new Date())) {
						collect(conf, true, confInterval);
					}
					if (!stopping && !perf.GetNextScheduleTime().after(new Date())) {
						collect(perf, false, perfInterval);
					}
					long next = Math.min(conf.GetNextScheduleTime().getTime(), perf.GetNextScheduleTime().getTime());
					synchronized (this) {
						long wait = next - System.currentTimeMillis();
						if (!stopping && wait > 0) {
							wait(wait);
						}
					}
				}
			} catch (InterruptedException e) {
				// stopNow or remove ends the thread at once
			} finally {
				conf.ended();
				perf.ended();
				collectors.remove(probe.getConfigId(), this);
			}
		}

		private long interval(String kind) {
			return 1000L * Long.parseLong(ProbeConfigDef.getDefaultValue(probe.getProbeType(), kind + ".interval.seconds", "900").trim());
		}

		/**
		 * Conf data are the probe's stored properties without secrets, perf data how long the
		 * connection to the target took; both with the time.
		 */
		private void collect(ProbeStats state, boolean isConf, long interval) {
			Locale locale = ProbeStatsRegistry.getInstance().getLocale();
			state.collecting(AppMessages.get(locale, "PADUL_COLLECTING"));
			Date time = new Date();
			try {
				Properties props = probe.getProps();
				try (Socket socket = new Socket()) {
					socket.connect(new InetSocketAddress(props.getProperty("Host", "").trim(),
							Integer.parseInt(props.getProperty("Port", "").trim())), CONNECT_TIMEOUT_MILLIS);
				}
				Properties data = new Properties();
				if (isConf) {
					for (String key : props.stringPropertyNames()) {
						if (!key.toLowerCase().contains("pass")) {
							data.setProperty(key, props.getProperty(key));
						}
					}
				} else {
					data.setProperty("ConnectMillis", String.valueOf(System.currentTimeMillis() - time.getTime()));
				}
				data.setProperty("CollectedAt", String.valueOf(time.getTime()));
				File folder = PathUtils.getFile(PathUtils.getDataFolder().getPath(), "upload");
				folder.mkdirs();
				String name = (isConf ? "conf_" : "perf_") + time.getTime() + "_" + probe.getConfigId() + ".properties";
				try (OutputStream out = new FileOutputStream(new File(folder, name))) {
					data.store(out, null);
				}
				state.collected(time);
				if (!conf.IsError() && !perf.IsError()) {
					MessageBuffer.remove(probe.getConfigId());
				}
			} catch (Exception e) {
				state.failed(e instanceof UnknownHostException);
				Logger.log(LogLevel.ej, "[ProbeController] Collection of [%s] failed: %s", probe.getConfigId(), e);
				MessageBuffer.post(probe.getConfigId(), AppMessages.get(locale, "PADUR_COLLECTION_FAILED_FOR_%S_%S", probe.getName(), e.getMessage()));
			}
			state.scheduled(new Date(System.currentTimeMillis() + interval));
		}
	}
}
