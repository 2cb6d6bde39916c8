/*
 * Exercises SSH2RpcClient, Server connections and the one-shot helpers against the local SSH host,
 * started once per class. The tests cover exit-status checks, value comparison, truncated output,
 * construction from system properties, per-user connections, remote copy and MD5 comparison. One
 * test checks that a program using the one-shot helpers ends.
 */
package novell.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import novell.util.net.rpc.RpcCommandEnum;
import novell.util.net.rpc.SSH2RpcClient;
import novell.util.server.Server;

import org.junit.BeforeClass;
import org.junit.Test;

public class RpcClientTest {
	@BeforeClass
	public static void hosts() throws Exception {
		TestHosts.ssh();
	}

	@Test
	public void execChecksExitStatusAndValues() throws Exception {
		SSH2RpcClient client = new SSH2RpcClient("127.0.0.1", TestHosts.USER, TestHosts.PASSWORD);
		client.connect();
		// exec takes the expected exit status; a command exiting with exactly that status passes.
		client.exec("exit 2", 2);
		try {
			client.exec("echo partial; exit 1", 0);
			fail("exit status 1 is not 0");
		} catch (Exception e) {
			// On a mismatch the thrown message holds a fixed phrase plus the output printed before
			// the exit.
			assertTrue(e.getMessage(), e.getMessage().contains("could not set dependencies.") && e.getMessage().contains("partial"));
		}
		assertTrue(client.rexec("echo alpha beta", 0, new String[] {"alpha"}, new String[] {"gamma"}).getCompareResult());
		// rexec without a status still compares values; "gamma" in the output makes the result
		// false, while getStatus reports the last exit status, 0.
		assertFalse(client.rexec("echo alpha gamma", new String[] {"alpha"}, new String[] {"gamma"}).getCompareResult());
		assertEquals(0, client.getStatus());
		// printf '%0300d' prints 300 zeros and no newline; the truncated form still shows them
		// followed by the dot lines.
		client.rexec("printf '%0300d' 0");
		assertTrue(client.resultToTruncString().contains("-+Standard Out:\n" + "0".repeat(300) + "\n .\n"));
		client.disconnect();
	}

	@Test
	public void commandConstantsCompareByNumber() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A constant round-tripped through serialization equals the original and matches its hash,
		// yet differs from another constant.
		new ObjectOutputStream(bytes).writeObject(RpcCommandEnum.SHELL_EXEC);
		Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(RpcCommandEnum.SHELL_EXEC, copy);
		assertTrue(Set.of(RpcCommandEnum.SHELL_EXEC).contains(copy));
		assertNotEquals(RpcCommandEnum.SERVER_OK, copy);
	}

	@Test
	public void serverFromSystemProperties() throws Exception {
		// The no-argument constructor reads these four properties; they are cleared in finally so
		// later tests do not pick them up.
		System.setProperty("novell.util.net.rpc.server", "127.0.0.1");
		System.setProperty("novell.util.net.rpc.username", TestHosts.USER);
		System.setProperty("novell.util.net.rpc.password", TestHosts.PASSWORD);
		System.setProperty("novell.util.net.rpc.port", "22");
		try {
			SSH2RpcClient client = new SSH2RpcClient();
			client.connect();
			// Commands run in the user's home, so pwd gives /home/tester.
			assertEquals("/home/tester", client.rexec("pwd", 0).getOut());
			client.disconnect();
		} finally {
			for (String key : new String[] {"server", "username", "password", "port"}) {
				System.clearProperty("novell.util.net.rpc." + key);
			}
		}
	}

	@Test
	public void serverAndUsersConnect() throws Exception {
		Server server = new Server(TestHosts.settings());
		assertEquals("/home/tester", server.sshConnect().rexec("pwd").getOut());
		// sshConnect leaves the server connected until disconnect.
		assertTrue(server.isConnected());
		server.disconnect();
		assertFalse(server.isConnected());
		SSH2RpcClient client = server.sshConnectAs(TestHosts.USER);
		// sshConnectAs stores its connection on the matching user; an unknown user name throws
		// NoSuchElementException.
		assertSame(client, server.getUser(TestHosts.USER).sshConnection);
		client.disconnect();
		try {
			server.sshConnectAs("nobody");
			fail("nobody is no user of the server");
		} catch (NoSuchElementException expected) {
		}
	}

	@Test
	public void oneShotCommandCopyAndChecksum() throws Exception {
		// Standard output and error are kept apart and returned without the trailing newline.
		SshCommand command = new SshCommand("echo out; echo err >&2", TestHosts.USER, TestHosts.PASSWORD, "127.0.0.1");
		command.run();
		assertEquals("out", command.getOutput());
		assertEquals("err", command.getError());

		new File("/tmp/novell-util-copy.txt").delete();
		File local = new File("copy.txt");
		Files.writeString(local.toPath(), "copied");
		// SshCopy sends the local file to the remote path; the remote file is deleted first so a
		// stale copy cannot pass the check.
		new SshCopy(local.getAbsolutePath(), "/tmp/novell-util-copy.txt", TestHosts.USER, TestHosts.PASSWORD, "127.0.0.1").run();
		assertEquals("copied", Files.readString(new File("/tmp/novell-util-copy.txt").toPath()));

		File other = new File("other.txt");
		Files.writeString(other.toPath(), "other");
		FileHelper helper = new FileHelper();
		String u = TestHosts.USER, p = TestHosts.PASSWORD;
		// Each side is given user, password, host and path; identical content compares true and
		// different content false.
		assertTrue(helper.compareFilesMD5(u, p, "127.0.0.1", "/tmp/novell-util-copy.txt", u, p, "127.0.0.1", local.getAbsolutePath()));
		assertFalse(helper.compareFilesMD5(u, p, "127.0.0.1", "/tmp/novell-util-copy.txt", u, p, "127.0.0.1", other.getAbsolutePath()));
	}

	/** A program that runs a one-shot command and returns from main. */
	public static class OneShotProgram {
		/**
		 * Runs in its own JVM so the test below can tell whether the process ends once main
		 * returns.
		 */
		public static void main(String[] args) throws Exception {
			new SshCommand("true", TestHosts.USER, TestHosts.PASSWORD, "127.0.0.1").run();
		}
	}

	@Test
	public void programUsingOneShotHelpersEnds() throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		Process program = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), OneShotProgram.class.getName())
				.inheritIO().start();
		// Waits up to 30 seconds; destroyForcibly then ensures no process outlives the test, even
		// when it hung, before exitValue is read.
		boolean ended = program.waitFor(30, TimeUnit.SECONDS);
		program.destroyForcibly();
		assertTrue("the program still runs after main returned", ended);
		assertEquals(0, program.exitValue());
	}
}
