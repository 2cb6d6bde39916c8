/*
 * Copies a local file to a remote host over SCP. run opens its own SSH2 session from ip, user and
 * pass and closes it in a finally block, so the copy never depends on the SSH2RpcClient that the
 * five-argument constructor connects. The two-argument constructor leaves user, pass and ip null,
 * so the setters must fill them before run.
 */
package novell.util;

import novell.util.credentials.ServerCredentials;
import novell.util.net.rpc.SSH2RpcClient;
import novell.util.net.ssh2.SSH2;

public class SshCopy{

	protected String user = null;
	protected String pass = null;
	protected String ip = null;
	
	protected SSH2RpcClient client = null;
	
	protected String location;
	protected String destination;

	
	public SshCopy(String _location, String _destination) {

		location 			= _location;
		destination 		= _destination;
		
	}
	
	
	public SshCopy(String _location, String _destination, String _user, String _pass, String _ip) throws Exception {

		location 			= _location;
		destination 		= _destination;
		user = _user;
		pass = _pass;
		ip = _ip;
		
		client = new SSH2RpcClient(new ServerCredentials(ip, user, pass));
		client.connect();
		
	}	
	
	
	public void run() throws Exception {		
		
		Log.Debug_VVV("Copy the file.");
		
		// A new session is opened on every call, so setters changed between calls take effect on
		// the next run.
		SSH2 ssh = new SSH2(ip, user, pass);
		try {
			ssh.scpCopyToRemote(location, destination);
		} finally {
			ssh.disconnect();
		}
	}
	
	
	/**
	 * Closes the connection that the five-argument constructor opened, if any.
	 */
	public void disconnect() throws Exception {
		if (client != null) {
			client.disconnect();
		}
	}
	
	
	public String getLocation() {
		return location;
	}
	
	
	public void setLocation(final String _location) {
		location = _location;
	}

	
	public String getDestination() {
		return destination;
	}
	
	
	public void setDestination(final String _destination) {
		destination = _destination;
	}
	
	
	public String getUser() {
		return user;
	}
	
	
	public void setUser(String _user) {
		user = _user;
	}

	
	public String getPass() {
		return pass;
	}
	
	
	public void setPass(String _pass) {
		pass = _pass;
	}
	
	
	public String getIp() {
		return ip;
	}
	
	
	public void setIp(String _ip) {
		ip = _ip;
	}	
}
