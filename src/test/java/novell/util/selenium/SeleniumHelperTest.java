package novell.util.selenium;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Properties;

import novell.util.TestHosts;
import novell.util.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.thoughtworks.selenium.Selenium;

public class SeleniumHelperTest {
	private static final File LOCK = new File("/home/tester/selenium4444.lock");
	private SeleniumHelper helper;
	private Selenium selenium;

	@BeforeClass
	public static void hosts() throws Exception {
		TestHosts.ssh();
		TestHosts.ldap();
		TestHosts.web();
		LOCK.delete();
	}

	/**
	 * The pool string lists hosts separated by commas, each with optional ports after colons;
	 * poolFromSettings below shows how it expands.
	 */
	private static SeleniumHelper helper(String pool) throws Exception {
		Properties props = TestHosts.settings();
		props.setProperty("novell.util.SeleniumHelper.serverPool", pool);
		props.setProperty("novell.util.SeleniumHelper.user", TestHosts.USER);
		props.setProperty("novell.util.SeleniumHelper.user.password", TestHosts.PASSWORD);
		props.setProperty("novell.util.SeleniumHelper.timeout", "30");
		return new SeleniumHelper(props);
	}

	@Before
	public void connect() throws Exception {
		helper = helper("127.0.0.1:4444");
		selenium = helper.seleniumConnect();
		assertTrue(LOCK.exists());
	}

	@After
	public void disconnect() throws Exception {
		helper.seleniumDisconnect();
		assertFalse(LOCK.exists());
	}

	@Test
	public void lockCheckClosesItsConnection() throws Exception {
		// A one-second pause comes before each count of SSH sessions. The count after
		// doesLockExist must equal the one before, so the lock check must close any SSH session it
		// opens.
		Thread.sleep(1000);
		int open = TestHosts.sshSessions();
		assertTrue(helper.doesLockExist(helper.serverPool.get(0)));
		Thread.sleep(1000);
		assertEquals(open, TestHosts.sshSessions());
	}

	@Test
	public void poolFromSettings() throws Exception {
		StringBuilder pool = new StringBuilder();
		for (Server server : helper("10.0.0.1,10.0.0.2:4445,10.0.0.3:4446:4447").serverPool) {
			pool.append(server.getServerIP() + ":" + server.getPort() + " ");
		}
		assertEquals("10.0.0.1:4444 10.0.0.2:4445 10.0.0.3:4446 10.0.0.3:4447 ", pool.toString());
	}

	@Test
	public void iManagerAndNrmSessions() throws Exception {
		helper.iManagerLogin();
		assertTrue(selenium.isTextPresent("You are currently logged in as admin to the tree " + TestHosts.TREE));
		// After the iManager logout the page must show its tree field again. After the NRM logout,
		// reopening the NRM page on port 8008 must show the usr login field.
		helper.iManagerReturnToMain();
		helper.iManagerLogout();
		selenium.waitForPageToLoad("30000");
		assertTrue(selenium.isElementPresent("tree"));

		helper.NRMLogin();
		selenium.waitForPageToLoad("30000");
		assertTrue(selenium.isTextPresent("logged in as admin"));
		helper.NRMLogout();
		helper.webPageOpenWait("http://server1.example.com:8008");
		assertTrue(selenium.isElementPresent("usr"));
	}

	@Test
	public void pagesAndTomcatLogins() throws Exception {
		helper.webPageOpenWait("http://server1.example.com:8008");
		helper.untilExists("pwd");
		try {
			// An element that never appears, here given as an XPath, must throw with exactly the
			// message asserted below.
			helper.untilExists("//input[@name='none']");
			fail("no such element");
		} catch (Exception e) {
			assertEquals("Could not find element '//input[@name='none']' on the page!", e.getMessage());
		}
		// TestHosts.output gathers what the two static dumps print: a line for each field and
		// button, the window title, and the page's markup.
		String printed = TestHosts.output(() -> {
			SeleniumHelper.printAllElements(selenium);
			SeleniumHelper.Dump(selenium);
		});
		assertTrue(printed, printed.contains("Found field 'usr'...\nFound button 'Login'...\n"));
		assertTrue(printed, printed.contains("Found window title 'Novell Remote Manager'..."));
		assertTrue(printed, printed.contains("<input type=\"text\" id=\"usr\" name=\"usr\"/>"));

		// The Tomcat manager login is expected to land on the /tomcat/htmlmanager page, and the
		// admin manager login to show the same logged-in user.
		helper.TomcatManagerLogin();
		assertEquals("/tomcat/htmlmanager", selenium.getTitle());
		assertTrue(selenium.isTextPresent("Logged in as " + TestHosts.USER));
		helper.TomcatAdminManagerLogin();
		assertTrue(selenium.isTextPresent("Logged in as " + TestHosts.USER));
	}
}
