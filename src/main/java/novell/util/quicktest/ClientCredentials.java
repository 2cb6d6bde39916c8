package novell.util.quicktest;

import java.util.Properties;

import novell.util.credentials.ServerCredentials;
import novell.util.user.User;

public class ClientCredentials extends ServerCredentials {	

	/**
	 * Timeout stays 120 unless the Properties constructor or setTimeout replaces it; port stays 0
	 * unless set.
	 */
	private int timeout = 120;
	private int port;
	
	public static final String DEFAULT_CLIENT_IP_PROPERTY = "quicktest.client.ip";
	public static String CLIENT_IP_PROPERTY = DEFAULT_CLIENT_IP_PROPERTY;

	public static final String DEFAULT_CLIENT_USER_NAME_PROPERTY = "quicktest.client.username";
	public static String CLIENT_USER_NAME_PROPERTY = DEFAULT_CLIENT_USER_NAME_PROPERTY;
	

	public static final String DEFAULT_CLIENT_PASSWORD_PROPERTY = "quicktest.client.password";
	public static String CLIENT_PASSWORD_PROPERTY = DEFAULT_CLIENT_PASSWORD_PROPERTY;

	public static final String DEFAULT_CLIENT_TIMEOUT_PROPERTY = "quicktest.client.timeout";
	public static String CLIENT_TIMEOUT_PROPERTY = DEFAULT_CLIENT_TIMEOUT_PROPERTY;
	
	/**
	 * Reads the three credential keys through the mutable property-name fields, so reassigning
	 * those fields changes which keys later instances read. A missing timeout keeps the default of
	 * 120; a non-numeric one makes Integer.parseInt throw NumberFormatException.
	 */
	public ClientCredentials( Properties props) {
		this( props.getProperty( CLIENT_IP_PROPERTY),
				props.getProperty( CLIENT_USER_NAME_PROPERTY),
				props.getProperty( CLIENT_PASSWORD_PROPERTY)
				);
		
	    timeout = Integer.parseInt(props.getProperty( CLIENT_TIMEOUT_PROPERTY, String.valueOf(timeout)));
		
	}
	
	public ClientCredentials( String clientIP, String username, String password){
		super(clientIP, username, password);
	}

	public ClientCredentials( String clientIP, final User user) {
		super( clientIP, user);
	}
	
	
	/*
	 * CONSTRUCTOR 
	 * 	CLIENT CREDENTIALS: 
	 * 		creates a ClientCredential object used to handle all matters involving information relating directly to the client machine.
	 */
	public ClientCredentials( String clientIP, int port, final User user  ) {
		super(clientIP, user );
		/*
		 * 	PARAMS: 
		 * 		1) name or IP address of remote client machine
		 * 		2) port on remote client machine
		 * 		3) user profile containing user's name and password
		 * 		
		 */
		this.port = port;
	}
	
	/**
	 * The client address lives in the superclass server-IP field, so setClientIP and setServerIP
	 * change the same value.
	 */
	public void setClientIP( String clientIP) {
		super.setServerIP( clientIP);
	}
	
	public String getClientIP() {
		return super.getServerIP();
	}

	@Override
	public User getUser() {
		return super.getUser();
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return timeout;
	}
	

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}
	
	
}
