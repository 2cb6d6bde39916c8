package novell.util.server;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

import novell.util.Log;
import novell.util.credentials.Credentials;
import novell.util.credentials.ServerCredentials;
import novell.util.net.rpc.SSH2RpcClient;
import novell.util.net.ssh2.SSH2;
import novell.util.user.User;

/**
 * This class contains all of the information for a particular server.
 */
public class Server implements Cloneable
{
    private String serverIP;
    private String serverName;
    private String serverDomain;
    private String serverContext;
    /**
     * None of the constructors take a port, so callers change it only through setPort.
     */
    private int port = SSH2.DEFAULT_SSH_PORT;
    /**
     * Holds User objects in insertion order and accepts duplicates. getUser returns the first
     * entry whose name matches exactly.
     */
    protected Vector<User> users = new Vector<User>();
    
    protected User rootUser;
    protected User adminUser;
    
    private boolean isConnected = false;
    
    public static final String DEFAULT_SERVER_IP_PROPERTY_KEY = "novell.util.server.Server.server_ip_key";
    /**
     * Public and non-final, so callers can point the constructor at another property name. The
     * value must be set before Server(Properties) runs. DEFAULT_SERVER_IP_PROPERTY_KEY keeps the
     * original name.
     */
    public static String SERVER_IP_PROPERTY_KEY = DEFAULT_SERVER_IP_PROPERTY_KEY;
    public static final String DEFAULT_SERVER_NAME_PROPERTY = "novell.util.server.Server.server_name";
    public static String SERVER_NAME_PROPERTY = DEFAULT_SERVER_NAME_PROPERTY;
    public static final String DEFAULT_SERVER_DOMAIN_PROPERTY = "novell.util.server.Server.server_domain";
    public static String SERVER_DOMAIN_PROPERTY = DEFAULT_SERVER_DOMAIN_PROPERTY;
    public static final String DEFAULT_SERVER_CONTEXT_PROPERTY = "novell.util.server.Server.server_context";
    public static String SERVER_CONTEXT_PROPERTY = DEFAULT_SERVER_CONTEXT_PROPERTY;
    
    public SSH2RpcClient sshConnection;
    
    /**
     * Creates a server object for the server specified by the given
     * <code>props</code> object.
     * 
     * @param props
     *            The properties object which specifies the information for this
     *            server. <br>
     *            The following properties are required in order to correctly
     *            construct the server object.<br>
     *            serverIP: SERVER_IP_PROPERTY_KEY <br>
     *            serverPassword: Credentials.ROOT_PASSWORD_PROPERTY<br>
     */
    public Server(Properties props)
    {
        // This will set the servers admin information
        this.adminUser = new User(props.getProperty(User.ADMIN_USERNAME_PROPERTY),
                new Credentials(props.getProperty(Credentials.ADMIN_PASSWORD_PROPERTY)));
        // Admin is added before root, so when both share a username, getUser finds the admin
        // entry.
        users.add(adminUser);
        
        // This will set the servers root information
        this.rootUser = new User(props.getProperty(User.ROOT_USERNAME_PROPERTY),
                new Credentials(props.getProperty(Credentials.ROOT_PASSWORD_PROPERTY)));
        users.add(rootUser);
        
        // This will set the server network information
        serverIP = props.getProperty(props.getProperty(SERVER_IP_PROPERTY_KEY));
        // The IP line above reads SERVER_IP_PROPERTY_KEY to get a property name, then reads the IP
        // from that second property. Name and domain stay null when absent. Only the context falls
        // back to the empty string.
        serverName = props.getProperty(SERVER_NAME_PROPERTY);
        serverDomain = props.getProperty(SERVER_DOMAIN_PROPERTY);
        serverContext = props.getProperty(SERVER_CONTEXT_PROPERTY, "");
    }
    
    /**
     * Leaves rootUser, adminUser and every network field null. sshConnect and the root or admin
     * credential getters then throw NullPointerException until those fields are set.
     */
    public Server() throws Exception
    {
    }
    
    /**
     * Creates a server object for the server specified by the given
     * <code>serverIP</code>, <code>username</code>, and
     * <code>password</code>.
     * 
     * @param serverIP
     * @param username
     * @param password
     */
    public Server(String serverIP, String username, String password)
    {
        this(serverIP, new User(username, new Credentials(password)));
    }
    
    /**
     * Only a username equal to "admin" or "root", ignoring case, fills the matching slot. Any
     * other user is only listed, so the root and admin accessors fail on null.
     */
    public Server(String serverIP, User user)
    {
        this.serverIP = serverIP;
        
        // Check and set the corresponding user
        if (user.getUsername().equalsIgnoreCase("admin"))
            this.adminUser = user;
        else if (user.getUsername().equalsIgnoreCase("root"))
            this.rootUser = user;
        
        // Add the user to the list of users
        users.add(user);
    }
    
    public void setServerIP(String serverIP)
    {
        this.serverIP = serverIP;
    }
    
    public void setPort(int port)
    {
        this.port = port;
    }
    
    /**
     * Adds a user to this server.
     * 
     * @param user
     *            The user to add to this server.
     */
    public void addUser(User user)
    {
        Log.Debug_VVVVV("Adding user '" + user.getUsername() + "'...");
        
        users.add(user);
    }
    
    public boolean removeUser(User user)
        throws NoSuchElementException
    {
        Log.Debug_VVVVV("Removing user '" + user.getUsername() + "'...");
        
        // Vector.remove uses equals and drops only the first occurrence. It returns false when the
        // user is absent.
        return users.remove(user);
    }
    
    public boolean removeUser(String username)
        throws NoSuchElementException
    {
        // getUser throws NoSuchElementException when the name is unknown, so this path signals a
        // miss by exception rather than by returning false.
        return removeUser(getUser(username));
    }
    
    public void setConnected(boolean state)
    {
        isConnected = state;
    }
    
    public String getServerIP()
    {
        return serverIP;
    }
    
    public int getPort()
    {
        return port;
    }
    
    public User getUser(String username)
        throws NoSuchElementException
    {
        User retUser = null;
        
        Log.Debug_VVVV("Looking for user '" + username + "'...");
        
        // Loop through all the users until a user is found that matches the
        // given username.
        for (Iterator<User> usersIterator = users.iterator(); usersIterator.hasNext();)
        {
            User myUser = usersIterator.next();
            
            Log.Debug_VVVVV(myUser.getUsername());
            // Case-sensitive exact match, unlike the case-insensitive check in the User
            // constructor. A null username throws NullPointerException here.
            if (myUser.getUsername().compareTo(username) == 0)
            {
                retUser = myUser;
                Log.Debug_VVVV("\tFound user '" + username + "'...");
                break;
            }
        }
        
        // Check to make sure that it found an entry
        if (retUser == null)
        {
            throw new NoSuchElementException("User '" + username
                    + "' not found in user list.");
        }
        
        return retUser;
    }
    
    public boolean isConnected()
    {
        return isConnected;
    }
    
    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }
    
    public String getServerName()
    {
        return serverName;
    }
    
    public void setServerContext(String serverContext)
    {
        this.serverContext = serverContext;
    }
    
    public String getServerContext()
    {
        return serverContext;
    }
    
    public Vector<User> getUsers()
    {
        // Returns the live Vector, so changes through it alter this server's user list.
        return users;
    }
    
    public void setServerDomain(String domain)
    {
        serverDomain = domain;
    }
    
    public String getServerDomain()
    {
        return serverDomain;
    }
    
    public ServerCredentials getServerCredentials(String username)
        throws NoSuchElementException
    {
        return new ServerCredentials(serverIP, getUser(username).getUsername(),
                getUser(username).getPassword().getPassword());
    }
    
    public ServerCredentials getRootServerCredentials()
        throws NoSuchElementException
    {
        // Throws NullPointerException if no root user was set. Throws NoSuchElementException if
        // the root user was removed from the list.
        return getServerCredentials(rootUser.getUsername());
    }
    
    public ServerCredentials getAdminServerCredentials()
        throws NoSuchElementException
    {
        return getServerCredentials(adminUser.getUsername());
    }
    
    public SSH2RpcClient sshConnectAs(User user)
        throws Exception
    {
        return user.sshConnectToServer(this);
    }
    
    public SSH2RpcClient sshConnectAs(String username)
        throws NoSuchElementException, Exception
    {
        // Attempt to get the user for this user id
        return sshConnectAs(getUser(username));
    }
    
    public SSH2RpcClient sshConnect()
        throws Exception
    {
        // Always connects as root. The connected flag is set only after the connection succeeds,
        // so a thrown exception leaves it unchanged.
        sshConnection = sshConnectAs(rootUser);
        isConnected = true;
        
        return sshConnection;
    }
    
    public void disconnect()
        throws Exception
    {
        // Throws NullPointerException if sshConnect was never called. The flag is cleared only
        // after disconnect returns normally.
        sshConnection.disconnect();
        isConnected = false;
    }
    
    @Override
    public Server clone()
        throws CloneNotSupportedException
    {
        // Shallow copy. The clone shares the users Vector, the User objects and sshConnection with
        // this server.
        Server clone = (Server) super.clone();
        
        return clone;
    }
    
    public Server cloneAll()
        throws CloneNotSupportedException
    {
        // The result is still shallow. Both servers share one users Vector, so adding or removing
        // a user on either shows in the other.
        Server clone = (Server) super.clone();
        
        clone.adminUser = adminUser;
        clone.rootUser = rootUser;
        clone.users = users;
        clone.serverIP = serverIP;
        clone.serverName = serverName;
        clone.serverDomain = serverDomain;
        clone.serverContext = serverContext;
        
        return clone;
    }
}
