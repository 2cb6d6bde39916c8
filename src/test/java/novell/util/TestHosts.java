package novell.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.keyboard.DefaultKeyboardInteractiveAuthenticator;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.server.shell.InvertedShellWrapper;
import org.apache.sshd.server.shell.ProcessShell;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;

import standin.ManagementPages;
import standin.SeleniumServer;

/**
 * The hosts that the tests talk to, all on this machine and each started once: an SSH server on
 * port 22 (commands and a shell under a real pty, run in /home/USER, and SFTP), a directory on port
 * 389, the Selenium remote-control stand-in on 4444 and the stand-in pages on 443 and 8008.
 */
public class TestHosts {
	/**
	 * The only pair the SSH password check accepts; settings() uses them as the root login.
	 */
	public static final String USER = "tester";
	public static final String PASSWORD = "secret";
	/** Password logins of this user are refused; keyboard-interactive ones are not. */
	public static final String INTERACTIVE_USER = "kbtester";
	/**
	 * Served by the directory's root DSE as directoryTreeName.
	 */
	public static final String TREE = "TEST-TREE";

	/**
	 * Each flag is set only after its host has started, so later calls return at once.
	 */
	private static boolean ssh, ldap, web;
	/**
	 * Kept so sshSessions can count open sessions.
	 */
	private static SshServer sshServer;

	public interface Action {
		void run() throws Exception;
	}

	/** What the action prints on standard output. */
	public static String output(Action action) throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			// System.out is restored in finally, so a failing action still leaves it as it was;
			// captured text is returned only when the action succeeds.
			action.run();
		} finally {
			System.setOut(original);
		}
		return out.toString();
	}

	/** The settings of the server under test: this machine as server1.example.com. */
	public static Properties settings() {
		Properties props = new Properties();
		// Server looks up its IP through the key named here, so the address sits under
		// test.server.ip.
		props.setProperty("novell.util.server.Server.server_ip_key", "test.server.ip");
		props.setProperty("test.server.ip", "127.0.0.1");
		props.setProperty("novell.util.server.Server.server_name", "server1");
		props.setProperty("novell.util.server.Server.server_domain", "example.com");
		props.setProperty("novell.util.user.User.root_username", USER);
		props.setProperty("novell.util.credentials.Credentials.root_password", PASSWORD);
		props.setProperty("novell.util.user.User.admin_username", "admin");
		props.setProperty("novell.util.credentials.Credentials.admin_password", "adminpw");
		return props;
	}

	public static synchronized void ssh() throws Exception {
		if (ssh) {
			return;
		}
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(22);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		// Only tester with secret passes password authentication; kbtester is refused here.
		server.setPasswordAuthenticator((user, password, session) -> user.equals(USER) && password.equals(PASSWORD));
		server.setKeyboardInteractiveAuthenticator(new DefaultKeyboardInteractiveAuthenticator() {
			public boolean authenticate(ServerSession session, String user, List<String> answers) {
				// Keyboard-interactive succeeds for either user when the single answer is the
				// password.
				return answers.equals(List.of(PASSWORD)) && (user.equals(USER) || user.equals(INTERACTIVE_USER));
			}
		});
		// The shell runs an interactive bash under script so it has a real pty; PS1 comes from
		// PROMPT set in process, and a welcome line comes before the first prompt.
		server.setShellFactory(channel -> process(channel, "echo Welcome to $HOSTNAME; exec script -qfec 'PS1=$PROMPT bash --norc --noprofile -i' /dev/null"));
		server.setCommandFactory(TestHosts::process);
		server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		server.start();
		sshServer = server;
		ssh = true;
	}

	/** How many sessions the SSH server has open. */
	public static int sshSessions() {
		// Throws if ssh() has not run, because sshServer is null until then.
		return sshServer.getActiveSessions().size();
	}

	private static Command process(ChannelSession channel, String command) {
		String user = channel.getSession().getUsername();
		// Each user's home is created under /home on first use, and every command is prefixed with
		// cd into it.
		String home = "/home/" + user;
		new File(home).mkdirs();
		return new InvertedShellWrapper(new ProcessShell("bash", "-c", "cd " + home + " && " + command) {
			protected Map<String, String> resolveShellEnvironment(Map<String, String> env) {
				Map<String, String> vars = new HashMap<String, String>(super.resolveShellEnvironment(env));
				vars.put("HOME", home);
				// Bash expands this to user@host:dir$ followed by a space.
				vars.put("PROMPT", user + "@\\h:\\w\\$ ");
				return vars;
			}
		});
	}

	public static synchronized void ldap() throws Exception {
		if (ldap) {
			return;
		}
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=novell");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 389, null));
		// Schema checking is off so entries with objectClass nDSPKIKeyMaterial are accepted.
		config.setSchema(null);
		config.setCustomRootDSEAttributes(List.of(new Attribute("directoryTreeName", TREE)));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.add("dn: o=novell", "objectClass: organization", "o: novell");
		// The two name attributes carry the server's IP and DNS name along with server1, matching
		// settings().
		server.add("dn: cn=SSL CertificateIP,o=novell", "objectClass: nDSPKIKeyMaterial", "cn: SSL CertificateIP",
				"name: IP AG 127.0.0.1 - server1");
		server.add("dn: cn=SSL CertificateDNS,o=novell", "objectClass: nDSPKIKeyMaterial", "cn: SSL CertificateDNS",
				"name: DNS AG server1.example.com - server1");
		server.startListening();
		ldap = true;
	}

	public static synchronized void web() throws Exception {
		if (web) {
			return;
		}
		new SeleniumServer(4444);
		new ManagementPages(new File(System.getProperty("standin.pages")), 443, 8008);
		web = true;
	}
}
