/*
 * Checks formatting and comparison helpers that need no host: duration strings from TimeHelper,
 * Compare's matching of expected and unexpected values, CommandResult's comparison and text forms,
 * and NetObject's protocol ports and operation choice.
 */
package novell.util;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;

import novell.util.net.CommandResult;

import org.junit.Test;

public class FormatTest {
	@Test
	public void durations() {
		// The first field has no leading zero and later fields have two digits: 65 s is 1 minute 5
		// seconds, "1:05"; 90061 s is 1 day, 1 hour, 1 minute, 1 second. A negative value formats
		// as its magnitude.
		assertEquals("5", TimeHelper.getFormattedDurationSeconds(5));
		assertEquals("1:05", TimeHelper.getFormattedDurationSeconds(65));
		assertEquals("1:30", TimeHelper.getFormattedDurationSeconds(-90));
		assertEquals("1:02:05", TimeHelper.getFormattedDurationSeconds(3725));
		assertEquals("1:01:01:01", TimeHelper.getFormattedDurationSeconds(90061));
		// 1999 ms truncates to 1 second rather than rounding.
		assertEquals("1", TimeHelper.getFormattedDurationMillis(1999));
		// The human form drops leading zero units and gives "0s" below one second.
		assertEquals("0s", TimeHelper.getFormattedDurationMillisHuman(500));
		assertEquals("1h02m05s", TimeHelper.getFormattedDurationMillisHuman(3725000));
		assertEquals("1d01h01m01s", TimeHelper.getFormattedDurationMillisHuman(90061000));
	}

	@Test
	public void compareExpectedAndUnexpectedValues() {
		// True only when every expected value appears and no unexpected one does; "beta" is both
		// in the text and in the unexpected list, so the second call is false.
		assertTrue(Compare.compare("alpha beta", new String[] {"alpha", "beta"}, new String[] {"gamma"}));
		assertFalse(Compare.compare("alpha beta", new String[] {"alpha"}, new String[] {"beta"}));
		assertTrue(Compare.compare("alpha beta", new Vector<String>(List.of("beta")), new Vector<String>(List.of("gamma"))));
		assertFalse(Compare.compare("alpha", new Vector<String>(List.of("beta")), new Vector<String>()));
	}

	@Test
	public void commandResultChecksBothStreams() {
		CommandResult result = new CommandResult("ls", 0, "out\n", "err");
		// Two fresh results with the same command, status and streams are equal; once values are
		// set and compared, equality with a fresh one no longer holds.
		assertTrue(result.equals(new CommandResult("ls", 0, "out\n", "err")));
		result.setExpectedValues(new String[] {"out", "err"});
		result.setUnexpectedValues(new String[] {"fail"});
		result.compare();
		assertTrue(result.getCompareResult());
		assertFalse(result.equals(new CommandResult("ls", 0, "out\n", "err")));
		assertEquals("-+==================\n-+Command Executed: ls\n-+Exit Status:\n0\n-+Standard Out:\nout\n-+Standard Error:\nerr\n"
				+ "-+Expected Values:\n\tout - OK\n\terr - OK\n-+Unexpected Values:\n\tfail - OK\n==================+-", result.toString());
		// "rr" occurs in "err", so the unexpected check covers standard error as well as standard
		// output.
		result.setUnexpectedValues(new String[] {"rr"});
		result.compare();
		assertFalse(result.getCompareResult());
		assertTrue(result.toString().contains("\trr - FAIL\n"));

		StringBuilder longOutput = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			longOutput.append("line " + i + "\n");
		}
		// With 40 lines of output the truncated form keeps the first and last lines with three dot
		// lines between.
		String truncated = new CommandResult("seq", 1, longOutput.toString(), "").toTruncString();
		assertEquals("-+==================\n-+Command Executed: seq\n-+Exit Status:\n1\n-+Standard Out:\nline 0\n .\n .\n .\nline 39\n==================+-", truncated);
	}

	@Test
	public void protocolPorts() {
		// Names are given in either case; an unknown protocol gives -1.
		assertEquals(20225, NetObject.getProtocolPort("afp"));
		assertEquals(20228, NetObject.getProtocolPort("NFS"));
		assertEquals(-1, NetObject.getProtocolPort("smb"));
		// A lock flag gives the BR_LOCK operation with an empty lockInfo, while the two-string
		// constructor gives CREATE.
		NetObject lock = new NetObject("10.0.0.1", NetObject.LOCK_EX | NetObject.OPEN_RW, 0, 10, "/f");
		assertEquals(NetObject.BR_LOCK, lock.getOp());
		assertEquals("", lock.lockInfo);
		assertEquals(NetObject.CREATE, new NetObject("cifs", "10.0.0.1").getOp());
	}
}
