/*
 * Checks Server, credentials and user objects built from settings without contacting any host. The
 * tests cover names and addresses from the TestHosts settings, exact user lookup, what cloneAll
 * shares with its source, client credential defaults, and how CIMUser follows User.
 */
package novell.util;

import static org.junit.Assert.*;

import java.util.NoSuchElementException;
import java.util.Properties;

import novell.util.credentials.ServerCredentials;
import novell.util.quicktest.ClientCredentials;
import novell.util.server.Server;
import novell.util.user.CIMUser;
import novell.util.user.User;

import org.junit.Test;

public class ServerModelTest {
	@Test
	public void serverAndCredentialsFromSettings() throws Exception {
		Server server = new Server(TestHosts.settings());
		assertEquals("127.0.0.1", server.getServerIP());
		assertEquals("server1", server.getServerName());
		// The settings have no context entry, so the context is "".
		assertEquals("", server.getServerContext());
		ServerCredentials root = server.getRootServerCredentials();
		assertEquals("127.0.0.1 tester secret", root.getServerIP() + " " + root.getUser().getUsername() + " " + root.getUser().getPasswordString());
		assertEquals("adminpw", server.getAdminServerCredentials().getUser().getPasswordString());
		// ServerCredentials built from settings use the root user.
		assertEquals("tester", new ServerCredentials(TestHosts.settings()).getUser().getUsername());
		try {
			// Lookup is case-sensitive; an absent user throws NoSuchElementException.
			server.getUser("Tester");
			fail("user names match exactly");
		} catch (NoSuchElementException expected) {
		}

		Server clone = server.cloneAll();
		clone.setServerIP("10.0.0.2");
		clone.addUser(new User("guest", "guest"));
		// The clone's IP is its own, but users added to it appear on the original as well.
		assertEquals("127.0.0.1", server.getServerIP());
		assertEquals("guest", server.getUser("guest").getUsername());

		Server admin = new Server("10.0.0.3", "Admin", "pw");
		assertEquals("Admin", admin.getAdminServerCredentials().getUser().getUsername());
		try {
			// A server built from an admin login has no root user, and asking for root credentials
			// throws NullPointerException.
			admin.getRootServerCredentials();
			fail("no root user");
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void clientCredentialsFromSettings() {
		Properties props = new Properties();
		props.setProperty("quicktest.client.ip", "10.0.0.4");
		props.setProperty("quicktest.client.username", "qa");
		props.setProperty("quicktest.client.password", "qapw");
		props.setProperty("quicktest.client.timeout", "60");
		ClientCredentials client = new ClientCredentials(props);
		assertEquals("10.0.0.4 qa 60", client.getClientIP() + " " + client.getUser().getUsername() + " " + client.getTimeout());
		props.remove("quicktest.client.timeout");
		// Without a timeout entry the timeout defaults to 120.
		assertEquals(120, new ClientCredentials(props).getTimeout());
	}

	@Test
	public void cimUserFollowsTheUser() {
		User user = new User("admin", "pw");
		user.setUsername("root");
		// getCIMUser reflects later renames and password changes of the user, while new
		// CIMUser(user) keeps the values it was built with.
		assertEquals("root", user.getCIMUser().getCIMUsername().getUserName());
		assertEquals("pw", user.getCIMUser().getCIMPassword().getUserPassword());
		CIMUser copy = new CIMUser(user);
		user.setPassword("changed");
		assertEquals("pw", copy.getPasswordString());
		assertEquals("changed", user.getCIMUser().getCIMPassword().getUserPassword());
	}
}
