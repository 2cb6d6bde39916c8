package novell.util.user;

import novell.util.Log;
import novell.util.credentials.Credentials;
import novell.util.net.rpc.SSH2RpcClient;
import novell.util.server.Server;

/**
 * This class will contain all of the information about a particular user to be
 * set or get. A user won't know which server it is from, so that information
 * will have to be supplied at a later time. <br>
 * <br>
 * This class provides user information in a generic format.
 * 
 * @see CIMUser
 */
public class User implements Cloneable
{
	public static final String DEFAULT_ROOT_USERNAME_PROPERTY = "novell.util.user.User.root_username";
	public static String ROOT_USERNAME_PROPERTY = DEFAULT_ROOT_USERNAME_PROPERTY;

	public static final String DEFAULT_ADMIN_USERNAME_PROPERTY = "novell.util.user.User.admin_username";
	public static String ADMIN_USERNAME_PROPERTY = DEFAULT_ADMIN_USERNAME_PROPERTY;

	protected String	username;
	protected CIMUser	cimuser;

	protected Credentials password;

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
	public User(String username, String password)
	{
		this(username, new Credentials(password));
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
	public User(String username, Credentials password)
	{
		// Set the quick and easy stuff first ;-
		this.username = username;
		// The CIMUser gets its own credentials built from the password string. A null password
		// throws NullPointerException here.
		this.cimuser = new CIMUser(username, password.getPassword());
		this.password = password;
	}

	/**
	 * This method will set the username for this user.
	 * 
	 * @param username
	 *            The username to set for this user.
	 */
	public void setUsername(String username)
	{
		this.username = username;
		// Keeps the CIMUser's principal in step with this username.
		this.cimuser.setUsername(username);
	}

	/**
	 * @param password
	 *            The password to set for this user's password.
	 */
	public void setPassword(String password)
	{
		setPassword(new Credentials(password));
	}

	/**
	 * @param password
	 *            The password to set for this user's password.
	 */
	public void setPassword(Credentials password)
	{
		this.password = password;
		// Keeps the CIMUser's password in step with this password.
		this.cimuser.setPassword(password.getPassword());
	}

	/**
	 * @return The username for this user.
	 */
	public String getUsername()
	{
		return username;
	}

	/**
	 * @return The cim version of this user.
	 */
	public CIMUser getCIMUser()
	{
		return this.cimuser;
	}

	/**
	 * @return The password object for this user's password.
	 */
	public Credentials getPassword()
	{
		return this.password;
	}

	/**
	 * @return The actual unified password string for the credentials.
	 */
	public String getPasswordString()
	{
		return this.password.getPassword();
	}

	public SSH2RpcClient sshConnectToServer(Server server) throws Exception
	{
		// Without a server name, only the IP is logged.
		if (server.getServerName() == null)
		{
			Log.Debug_VVV("Connecting to server '" + server.getServerIP()
					+ "' as '" + this.username + "'...");
		}
		else
		{
			Log.Debug_VVV("Connecting to server '" + server.getServerName()
					+ "' (" + server.getServerIP() + ") as '" + this.username
					+ "'...");
		}

		// Each call opens a new client and replaces the stored one.
		this.sshConnection = new SSH2RpcClient(server.getServerIP(),
				this.username, this.password.getPassword());

		// The field is assigned before connecting. If connect throws, the field still holds the
		// client that failed to connect.
		this.sshConnection.connect();
		return this.sshConnection;
	}

	@Override
	public User clone() throws CloneNotSupportedException
	{
		// Shallow copy. The clone shares the CIMUser, the credentials and sshConnection with this
		// user.
		return (User) super.clone();
	}
}
