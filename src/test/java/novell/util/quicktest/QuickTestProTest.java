package novell.util.quicktest;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import novell.util.TestHosts;

import org.junit.BeforeClass;
import org.junit.Test;

public class QuickTestProTest {
	private static final String TESTS = "/home/tester/qtp/";

	@BeforeClass
	public static void hosts() throws Exception {
		TestHosts.ssh();
		new File(TESTS + "Login").mkdirs();
		new File("/home/tester/" + QuickTestPro.QUICKTEST_CLIENT_LOCK_FILENAME).delete();
	}

	private static QuickTestPro client() throws Exception {
		return new QuickTestPro("127.0.0.1", "server1", "127.0.0.1", TestHosts.USER, TestHosts.PASSWORD);
	}

	@Test
	public void testCycleEndsInSuccess() throws Exception {
		File parameters = new File(TESTS + "parameters.txt");
		Files.writeString(parameters.toPath(), "server=original");
		File lock = new File("/home/tester/" + QuickTestPro.QUICKTEST_CLIENT_LOCK_FILENAME);
		QuickTestPro qtp = client();
		// The command given is run as the update step; an echo with no error output must count as
		// success.
		assertTrue(qtp.updateTests("echo tests updated"));
		assertTrue(qtp.updateParameterFile(parameters.getPath()));
		// The file is overwritten after updateParameterFile, so resetParameterFile must bring back
		// "server=original" and leave no .org copy behind.
		Files.writeString(parameters.toPath(), "server=127.0.0.1");
		qtp.runTest(TESTS, "Login");
		assertTrue(lock.exists());
		String results = qtp.getResultsFile(TESTS, "Login");
		assertFalse(lock.exists());
		assertEquals(QuickTestPro.SUCCESS, qtp.getResult(results, "Login", "Login"));
		assertTrue(qtp.resetParameterFile(parameters.getPath()));
		assertEquals("server=original", Files.readString(parameters.toPath()));
		assertFalse(new File(parameters.getPath() + ".org").exists());
	}

	@Test
	public void updateFailsOnRsyncError() throws Exception {
		// printf prints "rsync error: code 23", and output of that shape must make the update
		// report failure.
		assertFalse(client().updateTests("printf 'rsync %s: code 23\\n' error"));
	}

	@Test
	public void resultsWithFailuresOrWarnings() throws Exception {
		File test = new File("qtp/Calc");
		// RunTests.vbs under cscript produces a real Results.xml for qtp/Calc, which the test then
		// edits. One failure together with two warnings must count as FAILURE, and warnings alone
		// as WARNINGS.
		assertEquals(0, new ProcessBuilder("cscript", "RunTests.vbs", test.getPath()).start().waitFor());
		File results = new File(test, "Res1/Report/Results.xml");
		String passed = Files.readString(results.toPath());
		QuickTestPro qtp = client();
		Files.writeString(results.toPath(), passed.replace("failed=\"0\"", "failed=\"1\"").replace("warnings=\"0\"", "warnings=\"2\""));
		assertEquals(QuickTestPro.FAILURE, qtp.getResult(results.getPath(), "Calc", "Calc"));
		Files.writeString(results.toPath(), passed.replace("warnings=\"0\"", "warnings=\"2\""));
		// The looked-up test name "calc" is expected to match "Calc" in the results regardless of
		// case.
		assertEquals(QuickTestPro.WARNINGS, qtp.getResult(results.getPath(), "Calc", "calc"));
		try {
			qtp.getResult(results.getPath(), "Calc", "Other");
			fail("no such test in the results");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Could not find test Other"));
		}
	}
}
