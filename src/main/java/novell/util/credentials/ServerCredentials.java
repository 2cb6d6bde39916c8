/*
 * Pairs a server IP with a User whose Credentials carry the password; the Properties constructor
 * builds the root user from the root username and root password properties.
 */
package novell.util.credentials;

import java.util.Properties;

import novell.util.server.Server;
import novell.util.user.User;

public class ServerCredentials implements Cloneable {
	private String serverIP;
	private User user;
	
	public ServerCredentials(Properties props){
		this(props.getProperty(props.getProperty(Server.SERVER_IP_PROPERTY_KEY)), new User(props.getProperty(User.ROOT_USERNAME_PROPERTY), new Credentials(props.getProperty(Credentials.ROOT_PASSWORD_PROPERTY))));
	}

	public ServerCredentials(String serverIP, String username, String password) {
		this(serverIP,new User(username,new Credentials(password)));
	}

	public ServerCredentials(String serverIP, User user) {
		this.serverIP=serverIP;
		this.user=user;
	}
	public void setServerIP(String serverIP){
		this.serverIP=serverIP;
	}
	public void setUser(User user){
		this.user=user;
	}
	public String getServerIP(){
		return serverIP;
	}
	public User getUser(){
		return user;
	}
	
	/**
	 * Object.clone makes a shallow copy, so the clone shares the same User object: changes made
	 * inside that User show in both copies, while setUser on one leaves the other alone.
	 */
	@Override
	public ServerCredentials clone() throws CloneNotSupportedException {
		return (ServerCredentials) super.clone();
	}
}
