/*
 * Tests the admin-volume helpers against real files under the directory named by the
 * javax.wbem.client.adminVolume system property. volumeFile seeds a file there, and each test then
 * drives AdminSessionClient or Vfs against it with one fixed set of credentials. The tests check
 * the returned values, the file contents or the logged output.
 */
package novell.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.wbem.cim.CIMException;

import novell.util.credentials.ServerCredentials;

import org.junit.Test;

public class AdminVolumeTest {
	private static final ServerCredentials CRED = new ServerCredentials("127.0.0.1", "admin", "adminpw");

	/**
	 * Parent directories are created first so that nested names such as
	 * "_admin:/Manage_NSS/manage.cmd" can be written; empty content gives an empty file.
	 */
	private static File volumeFile(String name, String content) throws Exception {
		File file = new File(System.getProperty("javax.wbem.client.adminVolume"), name);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), content);
		return file;
	}

	@Test
	public void sessionWritesSeeksAndReads() throws Exception {
		volumeFile("admin/session.cmd", "");
		AdminSessionClient client = new AdminSessionClient(CRED);
		client.open("/admin/session.cmd");
		try {
			client.open("/admin/session.cmd");
			fail("one session per client");
		} catch (Exception e) {
			assertEquals("An instance is already in use.", e.getMessage());
		}
		client.write("hello world");
		// "hello world" is 11 characters, so after the write the position sits at the end.
		assertEquals(11, client.getPosition());
		client.seek(6);
		// After seek(6), read(3) returns characters 6 to 8, "wor"; the next read asks for 10 but
		// only "ld" remains; a read at the end gives "".
		assertEquals("wor", client.read(3));
		assertEquals("ld", client.read(10));
		assertEquals("", client.read(10));
		client.close();
	}

	@Test
	public void writeCmdFindsTheNetWarePathAndReadsBackInChunks() throws Exception {
		File file = volumeFile("_admin:/Manage_NSS/manage.cmd", "");
		String request = "<nssRequest><volume><listVolumes>" + "v".repeat(1500) + "</listVolumes></volume></nssRequest>";
		String sent = "<virtualIO><datastream name=\"command\"/></virtualIO>\r\n" + request;
		// writeCmd returns what it wrote: the datastream header, CRLF, then the request unchanged,
		// 1500-character body included.
		assertEquals(sent, Vfs.writeCmd(CRED, Vfs.NSS_MANAGE_FILE, request));
		assertEquals(sent, Files.readString(file.toPath()));
		try {
			Vfs.writeCmd(CRED, "Manage_NSS/none.cmd", request);
			fail("no admin path holds the file");
		} catch (CIMException e) {
			// The error message names the admin path that was looked for.
			assertTrue(e.getMessage(), e.getMessage().contains("_admin:/Manage_NSS/none.cmd"));
		}
	}

	@Test
	public void readFileLogsTheXmlIndentedWithTabs() throws Exception {
		String xml = "<cluster><node><name>n1</name></node></cluster>";
		volumeFile("_admin/Novell/Cluster/NCS.xml", xml);
		int level = Log.debugLogLevel;
		// Level 4 makes the response get logged; the old level is put back in finally so other
		// tests keep theirs.
		Log.debugLogLevel = 4;
		try {
			String out = TestHosts.output(() -> assertEquals(xml, Vfs.ReadFile(CRED, Vfs.NCS_FILE)));
			assertTrue(out, out.contains("Response: <cluster>\n\t<node>\n\t\t<name>n1</name>\n\t</node>\n</cluster>\n"));
		} finally {
			Log.debugLogLevel = level;
		}
	}
}
