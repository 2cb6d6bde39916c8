package novell.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import novell.util.credentials.ServerCredentials;
import novell.util.server.Server;

import org.junit.Test;

public class ToolsTest {
	@Test
	public void treeNameAndServersFromTheDirectory() throws Exception {
		// TestHosts.ldap() is called first, and both lookups after it address 127.0.0.1.
		TestHosts.ldap();
		assertEquals(TestHosts.TREE, Tools.getTreeName("127.0.0.1"));
		Vector<Server> servers = Tools.list_servers_in_tree(new Server(TestHosts.settings()));
		assertEquals(1, servers.size());
		assertEquals("127.0.0.1", servers.get(0).getServerIP());
		assertEquals("server1", servers.get(0).getServerName());
		assertEquals(TestHosts.USER, servers.get(0).getRootServerCredentials().getUser().getUsername());
	}

	@Test
	public void readFileOverCifsAndNcp() throws Exception {
		File volume = new File(System.getenv("STANDIN_VOLUMES"), "VOL1");
		volume.mkdirs();
		Files.writeString(new File(volume, "readme.txt").toPath(), "volume data\n");
		ServerCredentials cred = new ServerCredentials("127.0.0.1", "admin", "adminpw");
		// The same file is expected to read back identically over both protocols, with the
		// trailing newline written above gone from the result.
		assertEquals("volume data", Tools.readFile(cred, Tools.CIFS, "VOL1", "readme.txt"));
		assertEquals("volume data", Tools.readFile(cred, Tools.NCP, "VOL1", "readme.txt"));
		try {
			Tools.readFile(cred, Tools.NCP, "VOL1", "absent.txt");
			fail("the file is not on the volume");
		} catch (FileNotFoundException expected) {
		}
		// A volume that does not exist must fail earlier than a missing file. It fails at
		// mounting, with an IOException whose message begins with the volume and server names.
		try {
			Tools.readFile(cred, Tools.CIFS, "NOVOL", "readme.txt");
			fail("the volume does not mount");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Mounting volume \"NOVOL\" on server \"127.0.0.1\" failed"));
		}
		// 64 lines of 16 bytes end the first 1024-byte read on a newline.
		StringBuilder text = new StringBuilder();
		// 100 lines of 16 bytes make 1600 bytes, so a second read of 576 bytes follows the first
		// 1024. The result must still equal the whole text with only its final newline trimmed.
		for (int i = 0; i < 100; i++) {
			text.append(String.format("line %04d words\n", i));
		}
		Files.writeString(new File(volume, "long.txt").toPath(), text);
		assertEquals(text.toString().trim(), Tools.readFile(cred, Tools.CIFS, "VOL1", "long.txt"));
		// No file whose name starts with readFile may be left in /tmp after all the reads above,
		// including the failed ones.
		assertEquals(0, new File("/tmp").list((dir, name) -> name.startsWith("readFile")).length);
	}

	@Test
	public void requestCommandElement() {
		// The expected answer follows the first child down: nssRequest, then volume, then
		// listVolumes. Where that first child has no children, as with volume ahead of pool, that
		// child is the answer. A lone root gives its own name, and an unclosed root gives an empty
		// string.
		assertEquals("listVolumes", Tools.getRequestCommandElement("<nssRequest><volume><listVolumes/></volume></nssRequest>"));
		assertEquals("volume", Tools.getRequestCommandElement("<nssRequest><volume/><pool/></nssRequest>"));
		assertEquals("nssRequest", Tools.getRequestCommandElement("<nssRequest/>"));
		assertEquals("", Tools.getRequestCommandElement("<nssRequest>"));
	}
}
