package novell.util.user;

import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

import novell.util.credentials.CIMCredentials;
import novell.util.net.rpc.SSH2RpcClient;

/**
 * This class holds a representation of a user for a particular server.
 * 
 * @see User
 */
public class CIMUser implements Cloneable {
	/**
	 * The name is kept as a UserPrincipal. getUsername unwraps it and getCIMUsername hands out the
	 * wrapper itself.
	 */
	private UserPrincipal	username;
	private CIMCredentials	password;

	public SSH2RpcClient	sshConnection;

	/**
	 * The main constructor for the class. All of the class's parameters are set
	 * through this constructor.
	 * 
	 * @param username
	 *            The username to set for this user.
	 * @param password
	 *            The password to set for this user's password.
	 */
	public CIMUser(String username, String password) {
		this(username, new CIMCredentials(password));
	}

	/**
	 * The main constructor for the class. All of the class's parameters are set
	 * through this constructor.
	 * 
	 * @param username
	 *            The username to set for this user.
	 * @param password
	 *            The password to set for this user's password.
	 */
	public CIMUser(String username, CIMCredentials password) {
		// Set the quick and easy stuff first ;-
		this.username = new UserPrincipal(username);
		// Stored by reference, so the caller and this user share one CIMCredentials object.
		this.password = password;
	}

	/**
	 * This constructor simply builds the user using the username and
	 * password of the given user.
	 * 
	 * @param user
	 *            The user whose username and password to copy.
	 */
	public CIMUser(User user) {
		// Builds a new CIMCredentials from the password string as it is now. Later password
		// changes on the User are not seen here.
		this(user.getUsername(), new CIMCredentials(user.getPasswordString()));
	}

	/**
	 * @param username
	 *            The username to set for this user.
	 */
	public void setUsername(String username) {
		// Replaces the principal rather than changing it, so earlier results of getCIMUsername
		// keep the old name.
		this.username = new UserPrincipal(username);
	}

	/**
	 * @param password
	 *            The password to set for this user's password.
	 */
	public void setPassword(String password) {
		setPassword(new CIMCredentials(password));
	}

	/**
	 * @param password
	 *            The password to set for this user's password.
	 */
	public void setPassword(CIMCredentials password) {
		this.password = password;
	}

	/**
	 * @return The username of this user.
	 */
	public String getUsername() {
		return username.getUserName();
	}

	/**
	 * @return A <code>UserPrincipal</code> that represents this user's
	 *         username/login id.
	 */
	public UserPrincipal getCIMUsername() {
		return this.username;
	}

	/**
	 * @return The password for this user.
	 */
	public CIMCredentials getPassword() {
		return password;
	}

	/**
	 * @return A <code>PasswordCredential</code> that represents this user's
	 *         password.
	 */
	public PasswordCredential getCIMPassword() {
		// Throws NullPointerException if the credentials were set to null.
		return this.password.getCIMPasswordCredential();
	}

	/**
	 * @return The actual password string.
	 */
	public String getPasswordString() {
		return this.password.getPassword();
	}

	@Override
	public CIMUser clone()
			throws CloneNotSupportedException {
		// Shallow copy. The clone shares the principal, the credentials and sshConnection with
		// this user.
		return (CIMUser) super.clone();
	}
}
