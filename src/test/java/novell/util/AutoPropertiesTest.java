/*
 * Checks how AutoProperties finds and loads its settings. A discovery file, data/ddtc.properties
 * or tests/data/ddtc.properties, names the settings file and the keys, and getGlobalProps caches
 * the first loaded file in the static props field. Loading also sets Log.debugLogLevel, so the
 * tests reset it.
 */
package novell.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AutoPropertiesTest {
	private static void write(String name, String content) throws Exception {
		new File(name).getParentFile().mkdirs();
		Files.writeString(new File(name).toPath(), content);
	}

	/**
	 * Runs before and after each test so no discovery file or cached props leaks between tests;
	 * props must be nulled because getGlobalProps keeps the first file it loaded.
	 */
	@Before
	@After
	public void clean() {
		for (String name : new String[] {"data/ddtc.properties", "tests/data/ddtc.properties"}) {
			new File(name).delete();
		}
		AutoProperties.props = null;
	}

	@Test
	public void discoversSettingsFileAndKey() throws Exception {
		write("data/ddtc.properties", "ddtc.settings.file=data/project.properties\nddtc.linux.key=linux1\n");
		write("data/project.properties", "linux1.ip=10.1.1.1\n");
		Log.debugLogLevel = 0;
		assertEquals("data/project.properties", AutoProperties.discoverPropertiesFile());
		assertEquals("linux1", AutoProperties.discoverPropertiesKey("ddtc.linux.key"));
		assertEquals("10.1.1.1", AutoProperties.getGlobalValue("linux1.ip"));
		// A settings file with no level entry still sets the level to 2, replacing the 0 set
		// above.
		assertEquals(2, Log.debugLogLevel);
	}

	@Test
	public void discoveryErrors() throws Exception {
		// Errors are checked in order: no discovery file at all, then an empty settings entry,
		// then an entry naming a file that does not exist.
		assertError("must exist for AutoProperties.discoverPropertiesFile() to work");
		write("tests/data/ddtc.properties", "ddtc.settings.file=\n");
		assertError("property is empty, invalid or undefined");
		write("tests/data/ddtc.properties", "ddtc.settings.file=data/absent.properties\n");
		assertError("points to a file that does not exist");
		// A discovery file that lacks the asked-for key makes discoverPropertiesKey throw the
		// exact message below.
		write("data/ddtc.properties", "ddtc.linux.key=linux1\n");
		try {
			AutoProperties.discoverPropertiesKey("ddtc.windows.key");
			fail("the key is not set");
		} catch (Exception e) {
			assertEquals("ERROR: the \"ddtc.windows.key\" property is empty, invalid or undefined.", e.getMessage());
		}
	}

	private static void assertError(String message) {
		try {
			AutoProperties.discoverPropertiesFile();
			fail(message);
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void globalSettingsLoadOnceWithTheirLevel() throws Exception {
		write("data/first.properties", "novell.util.Log.debugLevel=4\nname=first\n");
		write("data/second.properties", "name=second\n");
		assertEquals("first", AutoProperties.getGlobalProps("data/first.properties").getProperty("name"));
		assertEquals(4, Log.debugLogLevel);
		// A second call with another file returns the cached first props, because props is still
		// set.
		assertEquals("first", AutoProperties.getGlobalProps("data/second.properties").getProperty("name"));
		AutoProperties.props = null;
		assertEquals("second", AutoProperties.getGlobalProps("data/second.properties").getProperty("name"));
		// Without a level entry the level falls back to 2 and is mirrored into the system property
		// as the string "2".
		assertEquals(2, Log.debugLogLevel);
		assertEquals("2", System.getProperty("novell.util.Log.debugLevel"));
		AutoProperties.props = null;
		// A missing file gives null rather than an exception.
		assertNull(AutoProperties.getGlobalProps("data/absent.properties"));
		Log.debugLogLevel = 0;
	}
}
