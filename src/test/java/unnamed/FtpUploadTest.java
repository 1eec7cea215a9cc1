/*
 * Runs the FTP uploader against an in-memory FTP server started for each test on a free port with
 * one user whose home is the root. Setup points the settings at that server and places one conf
 * and one perf file in the upload directory. One test expects both files on the server, the local
 * conf file deleted and the status timestamps set. The other writes a wrong password and expects a
 * 530 login failure with the local file kept.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import com.cs.web.probe.admin.PageTestSupport;

/**
 * The FTP uploader against an FTP server the test starts.
 */
public class FtpUploadTest extends PageTestSupport {

	private final FakeFtpServer server = new FakeFtpServer();

	private final UnixFakeFileSystem files = new UnixFakeFileSystem();

	private File conf;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server choose a free port, which is read back once it has started.
		server.setServerControlPort(0);
		server.addUserAccount(new UserAccount("u", "p", "/"));
		files.add(new DirectoryEntry("/"));
		server.setFileSystem(files);
		server.start();
		// Polls until the server reports it has started, so the port written to the settings is
		// the bound one.
		while (!server.isStarted()) {
			Thread.sleep(10);
		}
		writeSettings("FtpServer", "localhost", "FtpPort", String.valueOf(server.getServerControlPort()));
		File upload = new File(data, "upload");
		upload.mkdirs();
		conf = new File(upload, "conf_1_VMware_Acme_vc1.properties");
		Files.write(conf.toPath(), "Host=vc1".getBytes());
		Files.write(new File(upload, "perf_2_VMware_Acme_vc1.properties").toPath(), "ConnectMillis=3".getBytes());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void collectedFilesAreSentAndDeleted() {
		FtpUploader uploader = new FtpUploader();
		uploader.upload();
		assertTrue(files.exists("/conf_1_VMware_Acme_vc1.properties"));
		assertTrue(files.exists("/perf_2_VMware_Acme_vc1.properties"));
		assertFalse(conf.exists());
		assertTrue(uploader.getFTPRunningFlag());
		assertNotNull(uploader.getLastConfUploadTime());
		assertNotNull(uploader.getLastPerfUploadTime());
	}

	@Test
	public void failedLoginKeepsTheFiles() throws Exception {
		// Replaces the settings from setup, keeping the same server and port but with a password
		// the account rejects.
		writeSettings("FtpServer", "localhost", "FtpPort", String.valueOf(server.getServerControlPort()), "FtpPassword", "wrong");
		FtpUploader uploader = new FtpUploader();
		uploader.upload();
		assertFalse(uploader.getFTPRunningFlag());
		assertTrue(uploader.getFTPStatus().startsWith("Login failed: 530"));
		assertTrue(conf.exists());
	}
}
