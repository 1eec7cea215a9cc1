package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;

import com.cs.core.AppProperties;
import com.cs.core.i18n.AppMessages;

/**
 * The FTP uploader: on its interval (app.properties' upload.interval.seconds) it sends the files
 * that the probes wrote into the data folder's upload/ to the FTP server of the global settings,
 * FTP or FTPS by FtpMethod, and deletes each file it sent. Started when first used.
 */
public class FtpUploader implements Runnable {

	private static FtpUploader instance;

	private volatile Locale locale = Locale.getDefault();
	private volatile boolean running;
	private volatile String status;
	private volatile Long nextRun;
	private volatile Long lastConfUploaded;
	private volatile Long lastPerfUploaded;

	public static synchronized FtpUploader getInstance() {
		if (instance == null) {
			instance = new FtpUploader();
			Thread thread = new Thread(instance, "ftp-uploader");
			thread.setDaemon(true);
			thread.start();
		}
		return instance;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/** @return whether the last connection worked */
	public boolean getFTPRunningFlag() {
		return running;
	}

	/** @return what the uploader does or why it failed */
	public String getFTPStatus() {
		return status;
	}

	/** @return the next run, epoch ms */
	public Long getNextUploadTime() {
		return nextRun;
	}

	/** @return when the last conf file was sent, epoch ms */
	public Long getLastConfUploadTime() {
		return lastConfUploaded;
	}

	/** @return when the last perf file was sent, epoch ms */
	public Long getLastPerfUploadTime() {
		return lastPerfUploaded;
	}

	@Override
	public void run() {
		while (true) {
			long interval = 1000L * Long.parseLong(AppProperties.get("upload.interval.seconds").trim());
			nextRun = System.currentTimeMillis() + interval;
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				return;
			}
			upload();
		}
	}

	void upload() {
		FTPClient ftp = null;
		try {
			GlobalProperties settings = GlobalProperties.getInstance();
			String server = settings.getProperty("FtpServer");
			ftp = "FTPS".equalsIgnoreCase(settings.getProperty("FtpMethod")) ? new FTPSClient() : new FTPClient();
			status = AppMessages.get(locale, "PADUL_FTP_CONNECTING_TO_%S", server);
			ftp.connect(server, Integer.parseInt(settings.getProperty("FtpPort", "21").trim()));
			if (!ftp.login(settings.getProperty("FtpUser"), settings.getProperty("FtpPassword"))) {
				running = false;
				status = AppMessages.get(locale, "PADUL_FTP_LOGIN_FAILED_%S", ftp.getReplyString().trim());
				return;
			}
			running = true;
			if (ftp instanceof FTPSClient) {
				((FTPSClient) ftp).execPBSZ(0);
				((FTPSClient) ftp).execPROT("P");
			}
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			File[] files = PathUtils.getFile(PathUtils.getDataFolder().getPath(), "upload").listFiles();
			if (files != null) {
				Arrays.sort(files);
				for (File file : files) {
					send(ftp, file);
				}
			}
			status = AppMessages.get(locale, "PADUL_FTP_UPLOAD_DONE");
			ftp.logout();
		} catch (Exception e) {
			Logger.trace(e, "[FtpUploader] FTP upload failed");
			running = false;
			status = AppMessages.get(locale, "PADUL_FTP_FAILED_%S", e.getMessage());
		} finally {
			if (ftp != null && ftp.isConnected()) {
				try {
					ftp.disconnect();
				} catch (IOException e) {
					Logger.trace(e, "[FtpUploader] FTP disconnect failed");
				}
			}
		}
	}

	private void send(FTPClient ftp, File file) throws IOException {
		status = AppMessages.get(locale, "PADUL_FTP_UPLOADING_%S", file.getName());
		boolean sent;
		try (InputStream in = new FileInputStream(file)) {
			sent = ftp.storeFile(file.getName(), in);
		}
		if (!sent) {
			throw new IOException(ftp.getReplyString().trim());
		}
		file.delete();
		if (file.getName().startsWith("conf_")) {
			lastConfUploaded = System.currentTimeMillis();
		} else if (file.getName().startsWith("perf_")) {
			lastPerfUploaded = System.currentTimeMillis();
		}
	}
}
