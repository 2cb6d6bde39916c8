/*
 * Exercises SSH2 against the local SSH host: command execution with status and both streams, and
 * reconnection after a disconnect or a time-out. It also covers the keyboard-interactive fallback,
 * the legacy listener that strips echo and prompt, SCP in both directions, and the command-line
 * main. Each test opens its own SSH2 and disconnects it.
 */
package novell.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import novell.util.net.CommandResult;
import novell.util.net.ssh2.SSH2;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mindbright.ssh2.SSH2ConnectException;
import com.mindbright.ssh2.SSH2FatalException;

public class SSH2Test {
	@BeforeClass
	public static void hosts() throws Exception {
		TestHosts.ssh();
	}

	private static SSH2 connect() throws Exception {
		return new SSH2("127.0.0.1", TestHosts.USER, TestHosts.PASSWORD);
	}

	@Test
	public void executeKeepsStatusOutputAndErrorAndReconnects() throws Exception {
		SSH2 ssh = connect();
		// execute returns standard output followed by standard error, "out" and "err" giving
		// "outerr", while getResult keeps both streams and the exit status 3 apart.
		assertEquals("outerr", ssh.execute("echo out; echo err >&2; exit 3"));
		CommandResult result = ssh.getResult();
		assertEquals(3, result.getStatus());
		assertEquals("out", result.getOut());
		assertEquals("err", result.getError());
		try {
			// The default connection has no listener, so sendText throws.
			ssh.sendText("ls\n");
			fail("sendText needs the listener");
		} catch (Exception expected) {
		}
		ssh.disconnect();
		assertFalse(ssh.isConnected());
		// Reconnects.
		assertEquals("/home/tester", ssh.execute("pwd"));
		File marker = new File("/home/tester/later");
		marker.delete();
		// execute_noReturn does not wait: the file is absent right after, and appears only after
		// the one-second sleep, checked 2.5 seconds later.
		ssh.execute_noReturn("sleep 1; touch later");
		assertFalse(marker.exists());
		Thread.sleep(2500);
		assertTrue(marker.exists());
		ssh.disconnect();
	}

	@Test
	public void idleSocketTimesOutAndTheNextCommandReconnects() throws Exception {
		SSH2 ssh = connect();
		// A time-out of 1 is shorter than the 3-second sleep, so execute throws with the message
		// below, and the next execute connects anew.
		ssh.setTimeOut(1);
		try {
			ssh.execute("sleep 3");
			fail("nothing came for longer than the time-out");
		} catch (SSH2ConnectException e) {
			assertEquals("Timed out waiting for response to 'sleep 3'.", e.getMessage());
		}
		assertEquals("after", ssh.execute("echo after"));
		ssh.disconnect();
	}

	@Test
	public void refusedPasswordFallsBackToKeyboardInteractive() throws Exception {
		// The host refuses kbtester's password login, so this connection works only through the
		// keyboard-interactive fallback.
		SSH2 ssh = new SSH2("127.0.0.1", TestHosts.INTERACTIVE_USER, TestHosts.PASSWORD);
		assertEquals("/home/kbtester", ssh.execute("pwd"));
		ssh.disconnect();
		try {
			// A wrong password fails both ways and ends in "Permission denied".
			new SSH2("127.0.0.1", TestHosts.USER, "wrong");
			fail("a wrong password is refused both ways");
		} catch (SSH2FatalException e) {
			assertEquals("Permission denied", e.getMessage());
		}
		// A listener on a free loopback port accepts and closes at once, so the handshake fails
		// with some error other than "Permission denied".
		try (ServerSocket notSsh = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try {
					notSsh.accept().close();
				} catch (IOException e) {
				}
			}).start();
			new SSH2("127.0.0.1", notSsh.getLocalPort(), TestHosts.USER, TestHosts.PASSWORD);
			fail("the peer is no SSH server");
		} catch (SSH2FatalException e) {
			assertNotEquals("Permission denied", e.getMessage());
		}
	}

	@Test
	public void listenerStripsEchoAndPrompt() throws Exception {
		SSH2 ssh;
		// The default listen method applies when the connection is built; the built-in method is
		// restored in finally so other tests get it.
		SSH2.setDefaultListenMethod(SSH2.LISTEN_METHOD_LEGACY);
		try {
			ssh = connect();
		} finally {
			SSH2.setDefaultListenMethod(SSH2.LISTEN_METHOD_BUILTIN);
		}
		ssh.setResponse("~");
		assertEquals("hello", ssh.execute("echo hello"));
		// Under the legacy listener the result's status is -99.
		assertEquals(-99, ssh.getResult().getStatus());
		ssh.setResponse("");
		// sendText returns the raw reply, echoed command included, whereas execute strips echo and
		// prompt.
		String reply = ssh.sendText("echo again\n");
		assertTrue(reply, reply.startsWith("echo again") && reply.contains("\nagain"));
		// The test host's prompt ends in a space, as bash's does.
		assertEquals("one", ssh.execute("echo one"));
		assertEquals("two", ssh.execute("echo two"));
		// Non-ASCII output comes back intact.
		assertEquals("héllo", ssh.execute("echo héllo"));
		ssh.disconnect();
		try {
			// Any value other than the two listen-method constants throws.
			SSH2.setDefaultListenMethod(7);
			fail("only the two listen methods are accepted");
		} catch (Exception expected) {
		}
	}

	@Test
	public void copiesFilesBothWays() throws Exception {
		String local = Files.createTempDirectory(Path.of(""), "scp").toString();
		new File(local, "back").mkdirs();
		Files.writeString(Path.of(local, "a.txt"), "first");
		Files.writeString(Path.of(local, "b.txt"), "second");
		String remote = "/tmp/novell-util-scp";
		SSH2 ssh = connect();
		// The remote directory is recreated so the listing shows only the copies.
		ssh.execute("rm -rf " + remote + "; mkdir " + remote);
		ssh.scpCopyToRemote(local + "/a.txt", remote + "/one.txt");
		// Several local files copied to a directory keep their names.
		ssh.scpCopyToRemote(new String[] {local + "/a.txt", local + "/b.txt"}, remote);
		assertEquals("a.txt\nb.txt\none.txt", ssh.execute("ls " + remote));
		ssh.scpCopyToLocal(local + "/one.txt", remote + "/one.txt");
		// Several remote files are copied into the local back directory.
		ssh.scpCopyToLocal(local + "/back", new String[] {remote + "/a.txt", remote + "/b.txt"});
		ssh.disconnect();
		assertEquals("first", Files.readString(new File(local, "one.txt").toPath()));
		assertEquals("second", Files.readString(new File(local, "back/b.txt").toPath()));
	}

	@Test
	public void commandLineProgramPrintsTheOutput() throws Exception {
		int level = Log.debugLogLevel;
		Log.debugLogLevel = 2;
		try {
			// main takes host:port, user, password and the command words, joined with spaces; at
			// level 2 it prints the output with "[step]".
			String out = TestHosts.output(() -> SSH2.main(new String[] {"127.0.0.1:22", TestHosts.USER, TestHosts.PASSWORD, "echo", "from", "main"}));
			assertTrue(out, out.contains("[step] from main"));
		} finally {
			Log.debugLogLevel = level;
		}
	}
}
