/*
 * Captures System.out and System.err around each test to check what Log prints at each debug level
 * and which caller it names.
 */
package novell.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LogTest {
	/**
	 * The real streams are kept statically so restore can put them back after each test.
	 */
	private static final PrintStream OUT = System.out, ERR = System.err;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();

	@Before
	public void capture() {
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
	}

	@After
	public void restore() {
		System.setOut(OUT);
		System.setErr(ERR);
		// The level is global, so it is reset for the tests that follow.
		Log.debugLogLevel = 0;
	}

	@Test
	public void levelsFilterAndLocateTheCaller() {
		Log.debugLogLevel = 3;
		Log.Debug_V("one");
		Log.Debug_VV("two");
		// Where() and the logging call share one line so both report the same line number.
		String where = Log.Where(); Log.Debug_VVV("three");
		Log.Debug_VVVV("four");
		Log.Debug_VVVVV("five");
		// At level 3 only levels 1 to 3 print: level 1 plain, level 2 with "[step]", level 3 with
		// "[3]" and the caller; levels 4 and 5 are dropped.
		assertEquals("one\n[step] two\n[3] " + where + " : three\n", out.toString());
		assertTrue(where, where.matches("levelsFilterAndLocateTheCaller @ LogTest.java:\\d+"));
	}

	@Test
	public void outErrAndMark() {
		String where = Log.Where(); Log.LogOut("to out"); Log.LogErr("to err");
		Log.Mark();
		// At level 0 Mark prints nothing; LogErr goes to the error stream, and both messages are
		// prefixed with the caller.
		assertEquals(where + ": to err\n", err.toString());
		Log.debugLogLevel = 3;
		String mark = Log.Where(); Log.Mark();
		String[] lines = out.toString().split("\n");
		assertEquals(where + ": to out", lines[0]);
		assertEquals("|   " + mark + "   |", lines[2]);
		// The box holds the mark plus three spaces and a bar on each side, so the dashes between
		// the corners number its length plus 6.
		assertEquals("/" + "-".repeat(mark.length() + 6) + "\\", lines[1]);
		assertEquals("\\" + "-".repeat(mark.length() + 6) + "/", lines[3]);
		assertEquals(4, lines.length);
	}
}
