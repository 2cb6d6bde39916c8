package novell.util.net.ssh2;

import com.mindbright.jca.security.SecureRandom;
import com.mindbright.ssh2.SSH2ConnectException;
import com.mindbright.ssh2.SSH2Connection;
import com.mindbright.ssh2.SSH2ConsoleRemote;
import com.mindbright.ssh2.SSH2FatalException;
import com.mindbright.ssh2.SSH2SimpleClient;
import com.mindbright.ssh2.SSH2Transport;
import com.mindbright.sshcommon.SSHSCP1;
import com.mindbright.util.RandomSeed;
import com.mindbright.util.SecureRandomAndPad;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;
import java.net.SocketException;

import novell.util.Log;
import novell.util.credentials.ServerCredentials;
import novell.util.net.CommandResult;

/**
 * <P>
 * SSH2 will login to a unix server using ssh version 2.
 * </P>
 * 
 * <P>
 * For best results, do not use interactive prompts or shells. This utility does
 * have methods for dealing with them, but it's best to just use commands that
 * will return information and then exit.
 * </P>
 * 
 * @see ServerCredentials
 *  
 */
public class SSH2 {

	private SSH2Transport transport;
	private SSH2ConsoleRemote console;
	private SSH2SimpleClient client;

	// vars for listener thread support
	private OutputStream in;
	/**
	 * These are named from the remote side. 'in' is written to reach the shell's stdin, and 'out'
	 * is read from its stdout.
	 */
	private InputStream out;
	private ListenThread listenThread;

	private SSHSCP1 scp;
	private ServerCredentials serverCred;
	public static boolean DEBUG = false;
	private boolean waitForResponse = false;
	private Socket serverSocket = null;

	// various defaults
	public static final int DEFAULT_SSH_PORT = 22;
	public static final int DEFAULT_CONSOLE_WIDTH = 80;
	public static final int DEFAULT_CONSOLE_HEIGHT = 120;
	public static final int DEFAULT_TIMEOUT = 120;

	/**
	 * This is kept in milliseconds, so the default is 120 × 1000 = 120000.
	 */
	private int sshTimeout = DEFAULT_TIMEOUT * 1000;

	private int port = DEFAULT_SSH_PORT;

	private static Dimension consoleSize = new Dimension(
			DEFAULT_CONSOLE_WIDTH, DEFAULT_CONSOLE_HEIGHT); // (width, height)

	// experimental listener stuff
	// TODO: consider making this an alternate mode of operation vs this default
	// business
	private boolean useListener = false;
	/**
	 * This is replaced on every execute call.
	 */
	private SSHResult sshResult = null;

	// ************ constants for setting the default data listen method
	// based on preference/environment
	// this will set the behavior of this class during instantiation
	// further changes will need to be done via the setUseListener() methods.

	public static final int LISTEN_METHOD_LEGACY = 0;
	public static final int LISTEN_METHOD_BUILTIN = 1;

	// default is the builtin method.
	protected static int DEFAULT_LISTEN_METHOD = LISTEN_METHOD_BUILTIN;

	/**
	 * Single-listenThread version of the built-in ssh console. There is only
	 * one listen thread per instance of SSH2.
	 */
	private class ListenThread extends Thread {

		private StringBuffer data = new StringBuffer();
		private Reader in;
		private String command;
		public boolean forceTimeOut = false;
		private String endPrompt;
		private boolean waitForPrompt = false;

		public ListenThread(InputStream in) {
			// Decoded with the default charset, the one that execute encodes the command with.
			this.in = new InputStreamReader(in);
		}

		/**
		 * @see java.lang.Runnable#run()
		 */
		public void run() {

			int c;
			try {
				// continuously poll for incoming data from the command
				// requestor
				while (!isInterrupted()) {
					// Chars are read one at a time and appended. The thread ends on end of stream,
					// on an exception, or on an interrupt seen between reads.
					c = in.read();

					if (c < 0) {
						break; // End of data
					}

					data.append((char) c);
					if (DEBUG)
						Log.Debug_VVVVV(String.valueOf(c));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Stores the text of the command, without its trailing character, so
		 * that its response can be located in the incoming data.
		 * 
		 * @param command
		 *            The text of the command that is about to get sent.
		 */
		public void initData(String command) {

			// This drops the last character, which execute guarantees is the appended newline. An
			// empty string here would throw.
			this.command = command.substring(0, command.length() - 1);
		}

		/**
		 * Checks data for signs that the command has responded.
		 * 
		 * @return true if a response to the command has been seen in the
		 *         incoming data.
		 */
		private boolean hasCommandResponded() {

			boolean responded = false;

			// Scanning starts just after the first echo of the command, skipping whitespace and
			// colour escapes. Any other character counts as a response unless a prompt is awaited.
			int i = data.indexOf(command) + command.length();

			while (i < data.length()) {
				if (Character.isWhitespace(data.charAt(i))) {
					// response may consist of bash spacer characters
					i++;
				} else if (data.charAt(i) == 0x1b) { // check for color data
					i++;
					// i has already moved past ESC here, so these offsets are relative to the byte
					// after it.
					// An escape cut off at the end of the data is not a response yet.
					if (i + 2 >= data.length()) {
						break;
					} else if (data.charAt(i + 1) == 'K') {
						// response may contain color escape K
						i += 2;
					} else if (data.charAt(i + 2) == 'D') {
						// response may contain color escape D
						i += 3;
					} else if (data.charAt(i + 2) == ';') {
						i += 2;
						while (i < data.length() && data.charAt(i) != 'm')
							i++;
						i++; // skip the m character
					}
				} else {
					if (waitForPrompt) {

						if (data.indexOf(command) >= 0) {
							// When waiting for a prompt, the search restarts after the last echo,
							// so a prompt printed before the command ran is not mistaken for the
							// reply.
							i = data.lastIndexOf(command) + command.length();
						}

						if (data.indexOf(endPrompt, i) >= 0) {
							responded = true;
							if (DEBUG)
								Log.Debug_VVVVV("waitResponse found at="
										+ data.indexOf(endPrompt));
						} else {
							responded = false;
						}

					} else {
						responded = true;
					}
					break;
				}
			}

			return responded;
		}

		private void waitForData(boolean waitForResponse)
				throws SSH2ConnectException, InterruptedException {

			int waitCnt = 0;
			int WAIT_TIME = 500; // 500ms
			// useing .5sek as waitTime, we need to allow 2x the timeout.
			int WAIT_LIMIT = 2 * (sshTimeout / 1000);

			boolean hasResponded = false;

			// do this just to read whatever is in the incoming thread
			if (forceTimeOut) {
				sleep(sshTimeout);
			}

			do {
				int dataLen = data.length();
				try {
					// wait until no more data arrives
					sleep(WAIT_TIME);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only quiet polls, where no new data arrived, count toward the limit. Output that
				// keeps growing keeps the loop alive.
				if (data.length() == dataLen) {
					if (waitForResponse && !hasCommandResponded()) {
						if (waitCnt++ >= WAIT_LIMIT) {
							throw new SSH2ConnectException(
									"Timed out waiting for response to '"
											+ command.trim() + "'.");
						}
					} else {
						hasResponded = true;
					}
				}
			} while (!hasResponded);
		}

		/**
		 * <p>
		 * Sets the data that will be used to end recieving data when waiting
		 * for a response.
		 * </p>
		 * 
		 * <p>
		 * Will enable responseFound or disable the waiting condition and cause
		 * getData() to exit quickly.
		 * </p>
		 * 
		 * @param response
		 *            the text expected in the response, or "" to stop waiting
		 *            for a prompt.
		 */
		public void setResponse(String response) throws Exception {

			endPrompt = response;
			if ("".equals(response)) {
				waitForPrompt = false;
				if (DEBUG)
					Log.Debug_VVVVV("Waiting for response discontinued.");

			} else {
				waitForPrompt = true;
				if (DEBUG)
					Log.Debug_VVVVV("Waiting for response to contain '" + endPrompt
							+ "'");
			}
		}

		/**
		 * <p>
		 * Checks the local data buffer for a response.
		 * </p>
		 * 
		 * <p>
		 * This method may block for extended periods if the response seen as
		 * pre-loaded with a call to waitForData hasn't been seen.
		 * 
		 * @param waitForResponse
		 *            A flag to determine whether attempts to respond within a
		 *            timeframe much check and for a response before returning or not.
		 * 
		 * @throws Exception
		 *             if timed out waiting for response.
		 */
		public String getData(boolean waitForResponse) throws Exception {

			waitForData(waitForResponse);

			String s;
			// Finally, stand still for long enough to grab the data out of the
			// buffer
			synchronized (data) {
				// filter out terminal escape sequences such as '^[[K'(char 27)
				int start = 0;
				int end = 0;
				// Terminal escapes are removed in place. ESC[K drops 3 chars and ESC[nD drops 4.
				// Any other escape is cut through the next 'm', as in colour codes.
				while ((start = data.indexOf(String.valueOf((char) 0x1b),
						start)) >= 0) {
					if (start + 2 < data.length() && data.charAt(start + 2) == 'K') {
						data.delete(start, start + 3);
					} else if (start + 3 < data.length() && data.charAt(start + 3) == 'D') {
						data.delete(start, start + 4);
					} else if ((end = data.indexOf("m", start + 2) + 1) > start) {
						data.delete(start, end);
					} else {
						start++;
					}
				}

				s = data.toString();
				// The buffer is cleared after each read, so each call returns only what arrived
				// since the previous one.
				data.setLength(0);
			}

			return s;
		}
	}

	/**
	 * Creates an instance of an SSH connection using information contained in
	 * the given credential as well as the default port for SSH connections.
	 * 
	 * @param serverCred
	 *            Credential containing the server IP address as well as the
	 *            username and password for authenticating.
	 * @throws Exception
	 *             thrown anytime there is trouble connecting, authenticating or
	 *             even if this jvm doesn't support the ssh calls being made.
	 */
	public SSH2(ServerCredentials serverCred) throws Exception {
		this(serverCred, DEFAULT_SSH_PORT);
	}

	/**
	 * Creates an instance of an SSH connection using information contained in
	 * the given credential as well as the given port for SSH connections.
	 * 
	 * @param serverCred
	 *            Credential containing the server IP address as well as the
	 *            username and password for authenticating.
	 * @throws Exception
	 *             thrown anytime there is trouble connecting, authenticating or
	 *             even if this jvm doesn't support the ssh calls being made.
	 */
	public SSH2(ServerCredentials serverCred, int port) throws Exception {
		this.serverCred = serverCred;
		this.port = port;
		// LISTEN_METHOD_LEGACY turns the listener thread on. BUILTIN leaves it off, and commands
		// then run through console.command. The default is read only when an instance is
		// constructed.
		if (DEFAULT_LISTEN_METHOD == LISTEN_METHOD_LEGACY) {
			useListener = true;
		}
		sshInit(serverCred);
	}

	/**
	 * Creates an instance of an SSH connection using information passed as
	 * individual string variables as well as the DEFAULT_SSH_PORT default port
	 * for SSH connections.
	 * 
	 * @param serverIP
	 *            String containing the IP address or name of the server.
	 * @param username
	 *            String containing the username for authenticating.
	 * @param password
	 *            String containing the password for authenticating.
	 * @throws Exception
	 *             thrown anytime there is trouble connecting, authenticating or
	 *             even if this jvm doesn't support the ssh calls being made.
	 */
	public SSH2(String serverIP, String username, String password)
			throws Exception {
		this(new ServerCredentials(serverIP, username, password));
	}

	/**
	 * Creates an instance of an SSH connection using information passed as
	 * individual string variables as well as the given port for SSH
	 * connections.
	 * 
	 * @param serverIP
	 *            String containing the IP address or name of the server.
	 * @param username
	 *            String containing the username for authenticating.
	 * @param password
	 *            String containing the password for authenticating.
	 * @throws Exception
	 *             thrown anytime there is trouble connecting, authenticating or
	 *             even if this jvm doesn't support the ssh calls being made.
	 */
	public SSH2(String serverIP, int port, String username, String password)
			throws Exception {
		this(new ServerCredentials(serverIP, username, password), port);
	}

	/**
	 * Initializes the local ssh client so that commands may be ran on the given
	 * remote server. Also starts a new thread for the purpose of reading data
	 * from an incoming stream in the case that useListener was set to true.
	 * 
	 * @param serverCred
	 *            Credential containing the server IP address as well as the
	 *            username and password for authenticating.
	 * @throws Exception
	 *             thrown anytime there is trouble connecting, authenticating or
	 *             even if this jvm doesn't support the ssh calls being made.
	 */
	private void sshInit(ServerCredentials serverCred) throws Exception {

		Log.Debug_VVVV("Initiating SSH connection to " + serverCred.getServerIP()
				+ " as " + serverCred.getUser().getUsername()
				+ "...");

		serverSocket = new Socket(serverCred.getServerIP(), port);
		serverSocket.setSoTimeout(sshTimeout);

		transport = new SSH2Transport(serverSocket, createSecureRandom());

		client = null;
		try {
			client = new SSH2SimpleClient(transport,
					serverCred.getUser().getUsername(),
					serverCred.getUser().getPasswordString());
		} catch (SSH2FatalException e) {

			// Both the transport and the socket are closed before any retry, so no half-open
			// connection is left behind.
			if (transport.isConnected()) {
				transport.normalDisconnect("User disconnecting");
			}

			if (serverSocket.isConnected()) {
				serverSocket.close();
			}

			transport = null;
			serverSocket = null;

			// start over and retry with an interactive authenticator on
			// permission denied errors; any other error is passed on
			if (e.getMessage().equalsIgnoreCase("Permission denied")) {
				serverSocket = new Socket(serverCred.getServerIP(), port);
				serverSocket.setSoTimeout(sshTimeout);

				transport = new SSH2Transport(serverSocket, createSecureRandom());

				NovellSSH2Interactor interactor = new NovellSSH2Interactor(
						serverCred.getUser().getPasswordString());

				client = new SSH2SimpleClient(transport,
						serverCred.getUser().getUsername(), interactor);
			} else {
				throw e;
			}
		}

		Log.Debug_VVVVV("Server Transport Version: "
				+ transport.getServerVersion());

		console = new SSH2ConsoleRemote(client.getConnection());
		scp = null;
		if (console != null) {

			// consoleSize is static, so a size change affects every instance at its next connect.
			// Height is passed before width.
			if (!console.shell(true, "dumb", consoleSize.height,
					consoleSize.width)) {
				// shell request may be granted but the console will not
				// work.
				// we assume it just isnt running.
				transport.normalDisconnect("User disconnecting");
				serverSocket.close();
				throw new Exception("Couldn't execute shell on server!");
			}

			// The stdin and stdout streams and the reader thread exist only in listener mode.
			// Switching modes therefore needs a full reconnect through sshInit.
			if (useListener) {

				in = console.getStdIn();
				out = console.getStdOut();

				listenThread = new ListenThread(out);
				listenThread.start();
			}
		} else {
			throw new Exception("Console was not created!");
		}

	}

	/**
	 * <P>
	 * Sets whether or not the built-in console is used as the method for data
	 * retrieval. This method is fairly expensive as it involves a reconnect
	 * with all associated costs, so don't use it often. Typically this value
	 * should be set at the beginning of a process before any ssh calls are
	 * made.
	 * </P>
	 * 
	 * <P>
	 * default is false
	 * </P>
	 * 
	 * @param state
	 *            The new value for the listener.
	 */
	private void setUseListener(boolean state) throws Exception {
		// A reconnect is needed because the listener streams and thread are only set up in
		// sshInit.
		if (useListener != state) {
			disconnect();
			useListener = state;
			connect();
		}
	}

	/**
	 * Sets the internal waitForResponse flag as well as the expected response
	 * to look for when combined with the specified timeout. Whenever
	 * setrenponse is called, the timeout value will be used to check if the
	 * expected waitResponse has been recieved. If user is not running the
	 * listen thread then it turns it on via setUseListener(true). If
	 * response equals "" then expected response parsing is discontinued.
	 * 
	 * @param response
	 *            the text expected in the response, or "" to stop waiting for
	 *            it.
	 */
	public void setResponse(String response) throws Exception {
		if (response.equalsIgnoreCase("")) {
			waitForResponse = false;
			if (useListener)
				listenThread.setResponse(response);
		} else {
			// A non-empty response forces listener mode, reconnecting if it was off. An empty one
			// is forwarded only when the listener already runs.
			waitForResponse = true;
			if (!useListener)
				setUseListener(true);
			listenThread.setResponse(response);
		}
	}

	/**
	 * Executes the given command on the remote server waiting for a response.
	 * Command can be anything, but it's up to the developer to ensure the
	 * requested command will return and exit.
	 * 
	 * @param command
	 *            The command to be executed on the remote SSH server.
	 * @return the output of the command.
	 * @throws Exception
	 *             Thrown when an error occurs executing the command.
	 */
	public String execute(String command) throws Exception {
		return execute(command, true);
	}

	/**
	 * <P>
	 * Sets the forceTimeOut value on the listentThread then executes the given
	 * command on the SSH server.
	 * </P>
	 * <P>
	 * When forceTimeOut is true always wait the timeout period before returning
	 * any output of the command.
	 * </P>
	 * 
	 * @param command
	 *            Command to be executed on the remote SSH server.
	 * @param waitForResponse
	 *            Whether or to just wait for the command to complete or to
	 *            return immediately.
	 * @param forceTimeOut
	 *            When waitForResponse is true, whether or not to wait the
	 *            timeout before returning.
	 * @return the output of the command.
	 * 
	 * @throws Exception
	 *             Thrown when an error occurs executing the command.
	 */
	public String execute(String command, boolean waitForResponse,
			boolean forceTimeOut) throws Exception {
		// The flag stays set on the thread for later calls until it is passed again. Outside
		// listener mode it has no effect.
		if (useListener)
			listenThread.forceTimeOut = forceTimeOut;
		return execute(command, waitForResponse);
	}

	/**
	 * Retrieve the return value from the command.
	 * 
	 * @return the result of the last command, whose status is the exit status
	 *         reported by the remote server, or -99 when the listener thread
	 *         is used.
	 */
	public CommandResult getResult() {
		// This is null until the first execute call, and it holds only the most recent command.
		return sshResult;
	}

	/**
	 * Executes the given command on the remote server waiting for a response.
	 * Command can be anything, but it's up to the developer to ensure the
	 * requested command will return and exit. Uses a simple junk-filter when
	 * the listener thread is used.
	 * 
	 * @param command
	 *            The command to be executed on the remote SSH server.
	 * @param waitForResponse
	 *            Whether or not to wait for a response from the server. If
	 *            false, the user should use setResponse and/or getData.
	 * 
	 * @return String representing the data retrieved from the command.
	 * 
	 * @throws Exception
	 *             Thrown when an error occurs executing the command.
	 */
	private String execute(String command, boolean waitForResponse)
			throws Exception {
		String str = null;
		String endPrompt = null; // used to compare against output and to
		// remove junk
		String startPrompt = null;
		int start = 0;
		int end = 0;

		Log.Debug_VVV("Running command:\n =======" + command + "=======");

		// A dropped transport is reconnected before the command is sent, which also rebuilds the
		// console and listener.
		if (!transport.isConnected()) {
			Log.Debug_VVV("Not connected, attempting reconnect...");
			connect(); // initiate reconnect
		}

		if (waitForResponse) {
			Log.Debug_VVVV("Waiting for a response...");
		} else {
			Log.Debug_VVVV("Not waiting for a response...");
		}

		// Check for a carriage return char w' the command and chop if
		// necessary
		if (command.endsWith("\r\n")) {
			command = command.substring(0, command.length() - 2);
		}
		// Add a new line char to the end
		if (!command.endsWith("\n")) {
			command = command + "\n";
		}

		if (useListener) { // use builtin
			listenThread.initData(command);
			// take the last line of the pending output as the prompt
			endPrompt = listenThread.getData(false);
			// The prompt is taken as the last line of output pending before the command is sent.
			// For "...\nuser@host:~$ " it becomes "user@host:~$". The echo and the prompt are
			// stripped from the reply using it.
			int promptIndex = endPrompt.lastIndexOf("\n");
			if (promptIndex >= 0) {
				endPrompt = endPrompt
						.substring(promptIndex, endPrompt.length());
				endPrompt = endPrompt.trim();
			} else {
				// if we are not waiting for a response, send a blank
				// command to the console, get the response and use the last
				// part of that as the expected prompt.
				if (!this.waitForResponse) {
					endPrompt = sendText("\n"); // get the prompt data
					endPrompt = endPrompt.substring(
							endPrompt.lastIndexOf("\n") + 1, endPrompt.length());
				}
				endPrompt = endPrompt.trim();
			}

			int offset = 0;
			int length = command.getBytes().length;

			Log.Debug_VVVVV("Command is " + length + " bytes.  "
					+ "Commands longer than 32 bytes will be sent in chunks...");

			// The command goes out in 32-byte writes with a 100 ms pause after each full chunk. A
			// 70-byte command is sent as 0-32, 32-64, then 6 bytes.
			while (offset < length) {
				if (length - offset < 32) {
					Log.Debug_VVVVV("Sending '"
							+ new String(command.getBytes(), offset, length - offset)
							+ "'...");
					in.write(command.getBytes(), offset, length - offset);
				} else {
					Log.Debug_VVVVV("Sending chunk " + offset + " to " + (offset + 32)
							+ " '" + new String(command.getBytes(), offset, 32) + "'...");
					in.write(command.getBytes(), offset, 32);
					Thread.sleep(100);
				}
				offset += 32;
			}
			in.flush();
			str = listenThread.getData(waitForResponse);

			// filter out the command and prompt junk
			// basically swipe the command out of the output then trim
			// the
			// end of the output
			command = command.substring(0, command.length() - 1); // chop off the
																	// newline
																	// char
			str = str.trim();
			start = str.indexOf(command);
			if (start >= 0) {
				// startPrompt runs from the first echo of the command to its last one, so text the
				// shell repeats before the final echo is skipped. With no repeat it is empty.
				startPrompt = str.substring(start, str.lastIndexOf(command));
				if (endPrompt.length() != 0) {
					end = str.lastIndexOf(endPrompt);
					if (end < 0) {
						end = str.length();
					}
				} else {
					end = str.length();
				}

				// check for onesie commands, and remove one of the dupes
				if (command.length() == 0) {
					String[] array = str.split("\n");
					if (array.length == 2
							&& array[0].trim().equals(array[1].trim())) {
						str = array[0].trim();
						endPrompt = array[1].trim();
						end = str.lastIndexOf(endPrompt);
					}
				}

				// if the expected wait response was found, don't
				// substring it
				if (!endPrompt.equals(str)) {
					// chop off what's past the prompt, shouldn't be any
					// next is
					// and if the start and end are not 0 then shorten the
					// substring further
					// cuz we don't have anything in betwen start and end
					str = str.substring(0, end);
					// minLength is the index just past the last echo. For str
					// "ls\nfile1\nuser@host:~$" it is 2 and end is 9, so the result trims to
					// "file1".
					int minLength = start + startPrompt.length()
							+ command.length();
					if (start < end && end > minLength) {
						str = str.substring(minLength, end);
					}
				}
			}

			str = str.trim(); // remove spacers
			// Listener mode cannot see an exit status, so -99 and an "unknown" error are recorded.
			sshResult = new SSHResult(command.trim(), -99, str, "unknown");

		} else {

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ByteArrayOutputStream es = new ByteArrayOutputStream();
			boolean commandResult = console.command(command, os, es);
			// A failed command request is only reported. Execution continues and still builds a
			// result.
			if (!commandResult) {
				System.out.println("Problem executing command - '" + command
						+ "' System.err:" + es.toString() + " System.out:"
						+ os.toString());
				System.out.println("\tIgnoring...");
			}

			int status = 0;
			// Without waiting, the status stays 0. A status of -1 is treated as a timeout and
			// thrown, while other negative values are only logged.
			if (waitForResponse) {
				status = console.waitForExitStatus();
				if (status < 0) {
					if (status == -1) {
						Log.Debug_VVV("Exit Status (" + status
								+ ").  This may indicate a timeout.");
						throw new SSH2ConnectException(
								"Timed out waiting for response to '"
										+ command.trim() + "'.");
					} else {
						Log.Debug_VVV("Exit Status (" + status
								+ ").  This may indicate an error.");
					}
				}
			}

			sshResult = new SSHResult(command.trim(), status, os.toString()
					.trim(), es.toString().trim());

			str = sshResult.getCombinedOutput().trim();
		}

		if (waitForResponse) {
			Log.Debug_VVVV("Command output:\n"
					+ "=================================================\n"
					+ str
					+ "\n=================================================");
		}

		return str;
	}

	/**
	 * Simply calls execute with waitForResponse as false.
	 * 
	 * @param command
	 *            The command to be executed on the remote SSH server.
	 */
	public void execute_noReturn(String command) throws Exception {
		execute(command, false);
	}

	/**
	 * Calls the SSH2Transport.isConnected method to determine the current
	 * connection status.
	 * 
	 * @return true if the current transport is connected to the remote host.
	 */
	public boolean isConnected() {
		return transport.isConnected();
	}

	/**
	 * TODO - This is currently only set to work with external console listener
	 * 
	 * Sends the text to the console in an attempt to interact with shell
	 * programs. Note that since the console is already employed in many methods
	 * used by SSH2, this function could corrupt functionality. Using multiple
	 * instances of SSH2 pointing to the same server may help alliviate problems
	 * with this function.
	 * 
	 * @param text
	 *            to be sent to the console input.
	 * 
	 * @return String representing the next output seen after the text was sent
	 *         to the console.
	 * 
	 * @throws Exception
	 *             Thrown if the listener thread is turned off, on I/O errors
	 *             or when timed out waiting for output.
	 */
	public String sendText(String text) throws Exception {

		if (useListener) {
			// Calling initData and getData(false) first drains output left over from earlier
			// commands. initData is then called again so the following wait looks for this text's
			// echo.
			listenThread.initData(text);
			listenThread.getData(false); // clean up lingering
			// data
			listenThread.initData(text); // just to reset for following
			// get call
			in.write(text.getBytes());
			in.flush();
			return listenThread.getData(true);
		}

		throw new Exception(this.getClass().getName()
				+ ".sendText() not supported with " + "listener thread turned off.");
	}

	/**
	 * Gracefully disconnects any scp threads that may be active and disconnects
	 * from the SSH server.
	 * 
	 * @throws Exception
	 *             Thrown when disconnecting fails.
	 */
	public void disconnect() throws Exception {
		// The scp helper runs over the console, so it is aborted before the console is closed.
		if (scp != null) {
			scp.abort();
			scp = null;
		}
		if (useListener)
			listenThread.interrupt();
		console.close();
		transport.normalDisconnect("User disconnecting");
	}

	/**
	 * Connects to the remote server.
	 * 
	 * @throws Exception
	 *             If a jvm exception occurs.
	 */
	public void connect() throws Exception {
		sshInit(serverCred);
	}

	/**
	 * Retrieves the underlying SSH2Connection of the client.
	 */
	public SSH2Connection getConnection() throws Exception {
		return client.getConnection();
	}

	/**
	 * Sets the class variable of Dimension with new values
	 * 
	 * @param x
	 *            Int representing the width of the window.
	 * @param y
	 *            Int representing the height of the window.
	 */
	public static void setConsoleSize(int x, int y) {
		setConsoleSize(new Dimension(x, y));
	}

	/**
	 * Set the internal size variable to a given Dimension
	 * 
	 * @param dimension
	 *            the new console size.
	 */
	public static void setConsoleSize(Dimension dimension) {
		consoleSize = dimension;
	}

	/**
	 * Sets the timeout value used by the underlying socket used to connect.
	 * Timeout is in seconds so if you pass in 60 there will by a 60 second
	 * timeout.
	 * 
	 * @param timeout
	 *            Value in seconds that the underlying socket can remain idle.
	 */
	public void setTimeOut(int timeout) {

		// The value is given in seconds, so 60 becomes 60000 ms. It applies to the socket at once,
		// and to the listener wait limit from the next wait.
		sshTimeout = timeout * 1000; // change to milliseconds
		try {
			serverSocket.setSoTimeout(sshTimeout);
		} catch (SocketException se) {
			Log.Debug_VVVVV("SSH2.setTimeOut:" + se.getMessage());
		}

	}

	/**
	 * Sets up the appropriate instance vars for copying files.
	 */
	private void scpInit() {
		// Each copy method clears scp when it finishes. A non-null scp here means an earlier copy
		// did not complete, and it is reused.
		if (scp == null) {
			scp = new SSHSCP1(new File("."), console, false);
		}
	}

	/**
	 * Copies the remoteFile from the SSH server onto the local file system as
	 * localFile.
	 * 
	 * @param localFile
	 *            filename as it will appear on the local filesystem.
	 * @param remoteFile
	 *            filename as it exists on the remote SSH server.
	 * 
	 * @throws Exception
	 *             If the local file cannot be written to, the remote file cannot
	 *             be read or the data stream errors for any reason.
	 */
	public void scpCopyToLocal(String localFile, String remoteFile)
			throws Exception {
		scpInit();
		scp.copyToLocal(localFile, remoteFile, true);
		scp = null;
	}

	/**
	 * Copies the remoteFiles from the SSH server onto the local file system as
	 * localFile.
	 * 
	 * @param localFile
	 *            filename as it will appear on the local filesystem.
	 * @param remoteFiles
	 *            filenames as they exist on the remote SSH server.
	 * 
	 * @throws Exception
	 *             If the local file cannot be written to, the remote file cannot
	 *             be read or the data stream errors for any reason.
	 */
	public void scpCopyToLocal(String localFile, String[] remoteFiles)
			throws Exception {
		scpInit();
		scp.copyToLocal(localFile, remoteFiles, true);
		scp = null;
	}

	/**
	 * Copies the given localFile to the remote SSH server's remoteFile
	 * destination.
	 * 
	 * @param localFile
	 *            filename as it will appear on the local filesystem.
	 * @param remoteFile
	 *            filename as it exists on the remote SSH server.
	 * 
	 * @throws Exception
	 *             If the local file cannot be written to, the remote file cannot
	 *             be read or the data stream errors for any reason.
	 */
	public void scpCopyToRemote(String localFile, String remoteFile)
			throws Exception {
		scpInit();
		scp.copyToRemote(localFile, remoteFile, true);
		scp = null;
	}

	/**
	 * Copies the given localFiles to the remote SSH server's remoteFile
	 * destination.
	 * 
	 * @param localFiles
	 *            filenames as they appear on the local filesystem.
	 * @param remoteFile
	 *            filename as it exists on the remote SSH server.
	 * 
	 * @throws Exception
	 *             If the local file cannot be written to, the remote file cannot
	 *             be read or the data stream errors for any reason.
	 */
	public void scpCopyToRemote(String[] localFiles, String remoteFile)
			throws Exception {
		scpInit();
		scp.copyToRemote(localFiles, remoteFile, true);
		scp = null;
	}

	/**
	 * The basic entry point for command line execution of this ssh client.
	 * 
	 * @param argv
	 *            The arguments that will be parsed in determining what server,
	 *            username, password and command to execute.
	 * 
	 * @throws Exception
	 *             If a jvm exception occurs.
	 */
	public static void main(String argv[]) throws Exception {

		if (argv.length < 4) {
			Log.Debug_V("usage: SSH2 <server[:port]> <username> <password> <command-line>");
			System.exit(1);
		}

		try {
			String server = argv[0];
			String user = argv[1];
			String passwd = argv[2];
			int port = DEFAULT_SSH_PORT;

			int i;
			// "host:2222" splits into server "host" and port 2222. A non-numeric port throws and
			// exits with status 1.
			if ((i = server.indexOf(':')) != -1) {
				String p = server.substring(i + 1);
				server = server.substring(0, i);
				port = Integer.parseInt(p);
			}

			String cmdLine = "";
			// The arguments after the password are joined with single spaces, so "ls" "-l" becomes
			// "ls -l".
			for (i = 3; i < argv.length; i++) {
				cmdLine = cmdLine + argv[i] + " ";
			}
			cmdLine = cmdLine.trim();

			SSH2 ssh = new SSH2(server, port, user, passwd);
			Log.Debug_VV(ssh.execute(cmdLine));

			ssh.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

	}

	/**
	 * Returns a secure random number generator. This will be uses as the client
	 * secure random number generator
	 */
	public static SecureRandomAndPad createSecureRandom() {
		// Each transport gets a new generator seeded from a hash of the current system state.
		byte[] seed = RandomSeed.getSystemStateHash();
		return new SecureRandomAndPad(new SecureRandom(seed));
	}

	/**
	 * <p>
	 * Used to set the DEFAULT_LISTEN_METHOD based on given method. This call
	 * will change the behavior for SSH connections.
	 * </p>
	 * 
	 * @param method
	 *            int representing the new DEFAULT_LISTEN_METHOD.
	 * @throws Exception
	 *             if the method doesn't match the constants.
	 */
	public static void setDefaultListenMethod(int method) throws Exception {
		boolean validMethod = false;

		switch (method) {
		case LISTEN_METHOD_LEGACY:
		case LISTEN_METHOD_BUILTIN:
			// Only the two listen constants are accepted. Instances that already exist keep their
			// mode.
			DEFAULT_LISTEN_METHOD = method;
			validMethod = true;
			break;
		}

		if (!validMethod)
			throw new Exception("Invalid listen method (" + method + ").");
	}

}
