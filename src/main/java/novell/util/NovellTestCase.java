/*
 * Provides a JUnit base class for tests that run against a server. The properties constructor
 * stores a shared Properties object, copies its debug level into a system property and builds a
 * Server from the same properties. setUp prints a banner and resets exceptionMessage to "no
 * exception"; a test can record a caught Throwable through getStackTrace, and tearDown then throws
 * that trace as an Exception, so a test that swallowed an exception still errors. setupKeystore
 * and teardownKeystore fetch the server's certificate over SSH and add or remove it with the JRE's
 * keytool, using keystorePath and keystorePass, which nothing in this class assigns. The static
 * assert and fail helpers log a failure before handing it to JUnit.
 */
package novell.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Properties;

import junit.framework.Assert;
import junit.framework.TestCase;

import novell.util.net.ssh2.SSH2;
import novell.util.server.Server;

public class NovellTestCase extends TestCase {
	/**
	 * Static, so every instance shares one Properties object, and each properties constructor
	 * replaces it for all tests.
	 */
	protected static Properties props;
	/**
	 * Holds the sentinel "no exception" once printRunning has run, and any other value makes
	 * tearDown throw it; it is null until then, so tearDown relies on setUp having run first.
	 */
	protected String exceptionMessage;
	protected String keystorePath;
	protected String keystorePass;
	/**
	 * Threshold for log(); it starts at 0, so only messages of level 0 or below print until
	 * setLogLevel raises it.
	 */
	private int logLevel = 0;
	private Server server = null;
	
	
	public NovellTestCase(String name, String propertiesFilePath) {
		// Loads the properties through AutoProperties, then continues in the Properties
		// constructor.
		this(name, AutoProperties.getGlobalProps(propertiesFilePath));
	}
	
	
	/**
	 * Inits the constructor. Basically, sets the NovellTestCase.props as well as the Log
	 * debugger level using props.getProperty("novell.util.Log.debugLevel", "2").
	 * @param name The test's name.
	 * @param props The props to use for this test.
	 */
	public NovellTestCase(String name, Properties props) {
		this(name);
		NovellTestCase.props = props;
		// A missing key falls back to "2"; this is set before the Server is built from the same
		// properties.
		System.setProperty("novell.util.Log.debugLevel", 
				NovellTestCase.props.getProperty("novell.util.Log.debugLevel", "2"));
		setServer(new Server(NovellTestCase.props));
	}
	
	
	
	public NovellTestCase(String name) {
		super(name);
	}
	
	
	
	public NovellTestCase() {
		
	}
	
	
	
	protected void setUp() throws Exception {
		
		printRunning(getName());
		
	}
	
	
	
	protected void tearDown() throws Exception {
		// printRunning sets the sentinel during setUp, and getStackTrace replaces it with a trace,
		// turning an exception caught in the test into an error reported after the test body.
		if (!exceptionMessage.equals("no exception")) {
			throw new Exception(exceptionMessage);
		}
		
	}
	
	
	
	protected void printRunning(String name) throws Exception {

		Log.Debug_V("********** Currently Running: " + name + " **********");
		
		exceptionMessage = "no exception";
		
	}
	
	
	
	protected static String getMethodName() {
		// A fresh exception's trace has this method at index 0, so index 1 is the method that
		// called getMethodName.
		StackTraceElement[] st = new Exception().getStackTrace();
		String message = st[1].getMethodName();

		return message;
	}
	
	
	
	protected final void getStackTrace(final Throwable aThrowable) {
	    Log.Debug_VVVV("Here is the exception type: " + aThrowable.getMessage());
	    final Writer result = new StringWriter();
	    final PrintWriter printWriter = new PrintWriter(result);
	    aThrowable.printStackTrace(printWriter);
	    // The whole printed stack trace, not just the message, becomes the text that tearDown
	    // throws.
	    exceptionMessage = result.toString();
	  }
	
	
	
	protected static void printMethodBanner() {
		if(Log.debugLogLevel >= 3) {

			StackTraceElement[] st = new Exception().getStackTrace();
			// Index 1 is the caller of printMethodBanner; a line number of -1 prints "(unknown
			// source)" instead.
			String message = st[1].getMethodName() + " @ " + st[1].getFileName() + ":" +
					(st[1].getLineNumber() != -1 ? st[1].getLineNumber() + "" : "(unknown source)");
		
			// The dash count is the message length plus 6, so with the two corner characters the
			// border matches the "|   " + message + "   |" line: a 10-character message gives sLen
			// 16, div 4 and mod 0, and all three lines are 18 characters wide.
			int sLen = message.length() + 6;
			int div = sLen / 4;
			int mod = sLen % 4;
		
			System.out.print("/");
			for(int i = 0; i < div; i++) {
				System.out.print("----");
			}
			for(int i = 0; i < mod; i++) {
				System.out.print("-");
			}
			System.out.println("\\");
		
			System.out.println("|   " + message + "   |");
		
			System.out.print("\\");
			for(int i = 0; i < div; i++) {
				System.out.print("----");
			}
			for(int i = 0; i < mod; i++) {
				System.out.print("-");
			}
			System.out.println("/");
		}
	}
	
	
	
	protected static final void printMethodBannerErr() {
		if(Log.debugLogLevel >= 3) {

			StackTraceElement[] st = new Exception().getStackTrace();
			String message = st[1].getMethodName() + " @ " + st[1].getFileName() + ":" +
				(st[1].getLineNumber() != -1 ? st[1].getLineNumber() + "" : "(unknown source)");
		
			int sLen = message.length() + 6;
			int div = sLen / 4;
			int mod = sLen % 4;
			
			// Flushes stdout around its banner and then draws the same banner on stderr, so the
			// banner shows in both streams.
			System.out.flush();
			System.out.print("/");
			for(int i = 0; i < div; i++) {
				System.out.print("----");
			}
			for(int i = 0; i < mod; i++) {
				System.out.print("-");
			}
			System.out.println("\\");
		
			System.out.println("|   " + message + "   |");
		
			System.out.print("\\");
			for(int i = 0; i < div; i++) {
				System.out.print("----");
			}
			for(int i = 0; i < mod; i++) {
				System.out.print("-");
			}
			System.out.println("/");
			System.out.flush();

			System.err.flush();
			System.err.print("/");
			for(int i = 0; i < div; i++) {
				System.err.print("----");
			}
			for(int i = 0; i < mod; i++) {
				System.err.print("-");
			}
			System.err.println("\\");
		
			System.err.println("|   " + message + "   |");
		
			System.err.print("\\");
			for(int i = 0; i < div; i++) {
				System.err.print("----");
			}
			for(int i = 0; i < mod; i++) {
				System.err.print("-");
			}
			System.err.println("/");
			System.err.flush();
		}
	}

	
	
	protected final boolean setupKeystore() {

		SSH2 ssh = null;
		Runtime rt = Runtime.getRuntime();
		boolean setup = true;
		boolean success = false;

		try {
			Log.Debug_VVVVV("server ip: " + server.getServerIP());
			Log.Debug_VVVVV("Connecting to " + server.getServerIP() + " over SSH...");
			// Logs in with the credentials Server returns for the root credentials' user name;
			// server must have been set by the properties constructor or setServer.
			ssh = new SSH2(server.getServerCredentials(server.getRootServerCredentials().getUser().getUsername()));
			Log.Debug_VVVVV("Copying SSCert.pem to local folder...");
			
			try {
				// Any failure on the first path falls through to the second; if that copy also
				// fails, the outer catch clears setup and the import is skipped.
				Log.Debug_VVV("Trying oes1 certificate location...");
				ssh.scpCopyToLocal("data/SSCert.pem", "/etc/opt/novell/SSCert.pem");
			}
			catch (Exception ex) {
				Log.Debug_VVV("Trying oes2 certificate location...");
				ssh.scpCopyToLocal("data/SSCert.pem", "/etc/opt/novell/certs/SSCert.pem");
			}
		} catch (Exception e) {
			Log.Debug_VVVVV("The following exception was caught while connecting via ssh: " + e.getMessage());
			e.printStackTrace();
			
			setup = false;
		} finally {
			// Disconnects even when the copy failed; a disconnect error is only printed.
			if (ssh != null) {
				try {
					ssh.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// success starts true here; a keytool that fails to run or exits nonzero, or a failed file
		// delete, clears it.
		if(setup) {
			success = true;
			try {
				Log.Debug_VVVVV("Importing SSCert.pem using keytool...");
				// The logged command shows asterisks where the executed command carries
				// keystorePass.
				Log.Debug_VVVVV("Command to execute: " + System.getProperty("java.home") + System.getProperty("file.separator") +
								 "bin" + System.getProperty("file.separator") + 
								 "keytool -import -trustcacerts -alias " + server.getServerName() + " -file data/SSCert.pem -noprompt -keystore " + keystorePath + " -storepass ********");
				// Runs keytool from the running JRE's bin folder, importing data/SSCert.pem under
				// an alias equal to the server name.
				Process p = rt.exec(System.getProperty("java.home") + System.getProperty("file.separator") +
										 "bin" + System.getProperty("file.separator") + 
										 "keytool -import -trustcacerts -alias " + server.getServerName() + " -file data/SSCert.pem -noprompt -keystore " + keystorePath + " -storepass " + keystorePass);

				// Waits for keytool to finish, because exitValue throws while the process is still
				// running.
				p.waitFor();
				
				Log.Debug_VVVVV("Exit value: " + p.exitValue());
				
				if(p.exitValue() != 0) {
					success = false;
				}
				
				p = null;
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
				success = false;
			}
			
			// The downloaded certificate is deleted after the import attempt whether or not
			// keytool succeeded.
			if(!new File("data/SSCert.pem").delete()) {
				success = false;
			}
		}
		return success;
	}
	
	
	
	protected final boolean teardownKeystore() {

		Runtime rt = Runtime.getRuntime();
		boolean success = false;
		
		try {
			Log.Debug_VVVVV("Removing SSCert.pem using keytool...");
			// Deletes the alias that setupKeystore imported, so both calls must see the same
			// server name and keystore.
			Process p = rt.exec(System.getProperty("java.home") + System.getProperty("file.separator") +
									 "bin" + System.getProperty("file.separator") + 
									 "keytool -delete -alias " + server.getServerName() + " -keystore " + keystorePath + " -storepass " + keystorePass);
			p.waitFor();
			p = null;
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// keytool's exit value is never read, so the result is true after any attempt, including
		// one that threw.
		success = true;
		return success;
	}
	
	
	
	/**
	 * Sleep for the specified number of milliseconds.
	 * 
	 * @param millis The number of milliseconds to sleep
	 * @param message A message about why we're sleeping to print to the log
	 */
	protected final void sleep(int millis, String message) {
		// Widens to long and defers to the long overload.
		sleep((long) millis, message);
	}
	
	
	
	/**
	 * Sleep for the specified number of milliseconds.
	 * 
	 * @param millis The number of milliseconds to sleep
	 * @param message A message about why we're sleeping to print to the log
	 */
	protected final void sleep(long millis, String message) {
		try {
			Log.Debug_VVV("Sleeping for " + TimeHelper.getFormattedDurationMillisHuman(millis) + " (" + 
					millis + " millis)." + "\n\tMessage:'" + message + "'");
			// An interrupt is caught and printed, so the call returns early without rethrowing.
			Thread.sleep(millis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	public static void assertTrue(String message, boolean condition) {
		
		// Logs only on failure, then lets Assert throw; a passing check prints nothing. These
		// static methods hide the ones inherited through TestCase.
		if(!condition) {
			Log.Debug_VV("Failed - " + message);
			Log.Debug_V("***** FAILED!!! *****");
			Assert.assertTrue(message, condition);
		}
	}
	

	
	public static void assertFalse(String message, boolean condition) {
		
		if(condition) {
			Log.Debug_VV("Failed - " + message);
			Log.Debug_V("***** FAILED!!! *****");
			Assert.assertFalse(message, condition);
		}
	}

	
	public static void fail(String message) {
		Log.Debug_VV("Failed - " + message);
		Log.Debug_V("***** FAILED!!! *****");
		Assert.fail(message);
	}
	
	protected void log(String message, int level) {
		// Prints only when the configured level is at least the message's: with logLevel 2, levels
		// 0 to 2 print and level 3 is skipped.
		if(logLevel < level) {
			return;
		}
		
		System.out.flush();
		System.out.println(message);
		System.out.flush();
	}
	
	public void setLogLevel(int level) {
		logLevel = level;
	}
	
	public int getLogLevel() {
		return logLevel;
	}
	
	public void setServer(Server server) {
		this.server = server;
	}
	
	public Server getServer() {
		return server;
	}
}
