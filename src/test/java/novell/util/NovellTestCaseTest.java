/*
 * Runs a JUnit 3 style NovellTestCase subclass through its lifecycle and checks what it logs and
 * how failures and errors are counted. It also checks per-test log levels, the method banner, and
 * keystore setup and teardown against a server certificate file. Sample takes its settings from
 * TestHosts, and each of its methods exercises one path.
 */
package novell.util;

import static org.junit.Assert.*;

import java.io.File;

import junit.framework.TestFailure;
import junit.framework.TestResult;

import org.junit.Test;

public class NovellTestCaseTest {
	/**
	 * Nested and public so JUnit 3 can build it from a test method name.
	 */
	public static class Sample extends NovellTestCase {
		public Sample(String name) {
			super(name, TestHosts.settings());
		}

		public void testPasses() {
			assertTrue("holds", true);
			sleep(10, "a short pause");
		}

		public void testCapturesTrace() {
			try {
				throw new IllegalStateException("captured");
			} catch (IllegalStateException e) {
				// The trace is only captured, not rethrown; the lifecycle test expects it to
				// surface as an error when the test tears down.
				getStackTrace(e);
			}
		}

		public void testFailsAssert() {
			assertFalse("logged failure", true);
		}
	}

	@Test
	public void lifecycleFailsTearDownOnACapturedTrace() throws Exception {
		int level = Log.debugLogLevel;
		Log.debugLogLevel = 2;
		TestResult result = new TestResult();
		try {
			// All three run into one TestResult while output is captured, so the counts add up
			// across them.
			String out = TestHosts.output(() -> {
				for (String name : new String[] {"testPasses", "testCapturesTrace", "testFailsAssert"}) {
					new Sample(name).run(result);
				}
			});
			assertTrue(out, out.contains("********** Currently Running: testPasses **********"));
			assertTrue(out, out.contains("[step] Failed - logged failure\n***** FAILED!!! *****"));
		} finally {
			Log.debugLogLevel = level;
		}
		// Three tests run; testFailsAssert counts as a failure and testCapturesTrace as an error,
		// with the captured exception's text as its message.
		assertEquals(3, result.runCount());
		assertEquals(1, result.failureCount());
		TestFailure error = result.errors().nextElement();
		assertEquals("testCapturesTrace", ((Sample) error.failedTest()).getName());
		assertTrue(error.exceptionMessage().startsWith("java.lang.IllegalStateException: captured"));
	}

	@Test
	public void bannerAndLogLevels() throws Exception {
		Sample sample = new Sample("testPasses");
		// Sample's own level 1 lets "shown" through and holds back the level-2 "hidden", even
		// though the global level is 3.
		sample.setLogLevel(1);
		int level = Log.debugLogLevel;
		Log.debugLogLevel = 3;
		try {
			String out = TestHosts.output(() -> {
				sample.log("shown", 1);
				sample.log("hidden", 2);
				NovellTestCase.printMethodBanner();
			});
			String[] lines = out.split("\n");
			assertEquals("shown", lines[0]);
			// The banner names the calling method, here the lambda, inside a box whose three lines
			// have equal width.
			assertTrue(lines[2], lines[2].matches("\\|   lambda\\$bannerAndLogLevels\\$\\d+ @ NovellTestCaseTest.java:\\d+   \\|"));
			assertEquals(lines[1].length(), lines[2].length());
			assertEquals(lines[3].length(), lines[2].length());
		} finally {
			Log.debugLogLevel = level;
		}
	}

	@Test
	public void keystoreTakesAndDropsTheServerCertificate() throws Exception {
		// The SSH host must be up for this test.
		TestHosts.ssh();
		File certificate = new File("/etc/opt/novell/certs/SSCert.pem");
		certificate.getParentFile().mkdirs();
		certificate.delete();
		new File("/etc/opt/novell/SSCert.pem").delete();
		File server = new File("server.p12");
		server.delete();
		// A self-signed key pair with CN=server1 is generated and its certificate exported to the
		// path the test case reads; both keytool runs must exit 0.
		assertEquals(0, keytool("-genkeypair", "-keystore", "server.p12", "-storepass", "changeit", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=server1"));
		assertEquals(0, keytool("-exportcert", "-rfc", "-keystore", "server.p12", "-storepass", "changeit", "-alias", "server", "-file", certificate.getPath()));
		new File("data").mkdirs();
		new File("trust.p12").delete();

		Sample sample = new Sample("testPasses");
		sample.keystorePath = "trust.p12";
		sample.keystorePass = "changeit";
		assertTrue(sample.setupKeystore());
		// After setup no copy is left at data/SSCert.pem, and trust.p12 holds the certificate
		// under alias server1, the server name from the settings.
		assertFalse(new File("data/SSCert.pem").exists());
		assertEquals(0, keytool("-list", "-keystore", "trust.p12", "-storepass", "changeit", "-alias", "server1"));
		assertTrue(sample.teardownKeystore());
		// Teardown removes that alias, so listing it fails.
		assertNotEquals(0, keytool("-list", "-keystore", "trust.p12", "-storepass", "changeit", "-alias", "server1"));
	}

	private static int keytool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = System.getProperty("java.home") + "/bin/keytool";
		System.arraycopy(args, 0, command, 1, args.length);
		// Combined keytool output goes to keytool.log and only the exit status is returned.
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("keytool.log")).start().waitFor();
	}
}
