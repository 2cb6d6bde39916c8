/*
 * Runs shell commands over an SSH2 connection and keeps the most recent result for the getters.
 * Server details come from system properties or from constructor arguments. connect() must run
 * before exec, rexec, setTimeout or setResponse, because it creates the connection they use. Each
 * run replaces the stored result: overloads with an exit code throw when the status differs, and
 * those with value arrays also run the substring comparison.
 */
package novell.util.net.rpc;

import novell.util.credentials.ServerCredentials;
import novell.util.net.ssh2.SSH2;

public class SSH2RpcClient implements RpcClient
{
	/**
	 * SSH2 connection information
	 */
	private ServerCredentials 
	server;
	
	private SSH2 
	sshcon;

	/**
	 * Stays at the default unless the port system property overrides it in the no-argument
	 * constructor.
	 */
	private int 
	port = SSH2.DEFAULT_SSH_PORT;
	
	private boolean
	waitForExit = true;
	
	/**
	 * Starts empty, so the getters return empty strings and status 0 before any command runs.
	 */
	private RpcResult 
	result = new RpcResult();
	
	/**
	 * Default time out for waiting for a SSH server 
	 */
	public final static int 
	DEFAULT_TIMEOUT = 240;
	
	public SSH2RpcClient() 
	{
		String 
		serverProp,
		usernameProp,
		passwordProp;
		
		// The other properties are read only when a server name is given; a non-numeric port
		// property makes parseInt throw NumberFormatException.
		serverProp = System.getProperty("novell.util.net.rpc.server", "none");
		if (serverProp.compareTo("none") != 0){
			usernameProp = System.getProperty("novell.util.net.rpc.username");
			passwordProp = System.getProperty("novell.util.net.rpc.password");
			port = Integer.parseInt(System.getProperty("novell.util.net.rpc.port", String.valueOf(port)));
			server = new ServerCredentials(serverProp,usernameProp,passwordProp);
		}		
	}
	public SSH2RpcClient(String serverip, String username, String password){
		this(new ServerCredentials(serverip,username,password));
	}
	public SSH2RpcClient(ServerCredentials _server) {
		// Runs the property-reading constructor first, so a port property still applies while the
		// given credentials replace any server taken from properties.
		this();
		server = _server;
	}
	
	/**
	 * connect() resets the timeout to DEFAULT_TIMEOUT, so call this after connecting.
	 */
	public void setTimeout(int timeout) {
		sshcon.setTimeOut(timeout);
	}
	
	public void setWaitForExit(boolean wait){
		waitForExit = wait;
	}
	
	public void connect() throws Exception 
	{
		// The default SSH port uses the SSH2 constructor without a port argument.
		if (port != SSH2.DEFAULT_SSH_PORT){
			sshcon = new SSH2(server, port);
		}else{
			sshcon = new SSH2(server);
		}
		sshcon.setTimeOut(DEFAULT_TIMEOUT);
	}
	public void disconnect() throws Exception 
	{
		sshcon.disconnect();
	}
	
	public void setServer(ServerCredentials server) {this.server = server; }
	public ServerCredentials getServer() { return this.server; }

	public String getOut() { return result.getOut(); }
	public String getError() { return result.getError(); }
	public String getCommand() {return result.getCommand(); }
	public int getStatus() { return result.getStatus(); }
	public String resultToString() { return result.toString(); }
	public String resultToTruncString() { return result.toTruncString(); }
	
	public void checkDep(int i) throws Exception 
	{
		if (result.getStatus() != i) { depError(); }
	}
	public void depError() throws Exception 
	{
		// Message joins this client's default Object text with the full rendering of the last
		// result.
		throw new Exception("\n" + toString() + ": could not set dependencies.\n" + result.toString());
	}
	public void exec(String cmd, int expc) throws Exception
	{
		exec(cmd);
		checkDep(expc);
	}
	
	public void exec(String cmd) throws Exception 
	{	
			sshcon.execute(cmd, waitForExit, false);
			this.result = new RpcResult(sshcon.getResult());
	}
	
	public RpcResult rexec(String cmd, int expc) throws Exception
	{
		// Stores the result before checkDep, so the getters and any exception message refer to
		// this command.
		result = rexec(cmd);
		checkDep(expc);
		return result;
	}
	
	public RpcResult rexec(String cmd) throws Exception 
	{
		
			sshcon.execute(cmd, waitForExit, false);
			this.result = new RpcResult(sshcon.getResult());
		return result;
	}
	
	public RpcResult rexec(String cmd, int expc, String[] expectedValues, String[] unexpectedValues) throws Exception 
	{
		result = rexec(cmd, expectedValues, unexpectedValues);
		checkDep(expc);
		
		return result;
	}
	
	public RpcResult rexec(String cmd, String[] expectedValues, String[] unexpectedValues) throws Exception 
	{
			sshcon.execute(cmd, waitForExit, false);
			// Replaces the stored result; the arrays below are attached only when non-null, and
			// compare() then fills in the report and pass flag of the returned result.
			this.result = new RpcResult(sshcon.getResult());
			
			// Set values to check for in the output
			if (expectedValues != null && expectedValues.length >= 0) result.setExpectedValues(expectedValues);
			if (unexpectedValues != null && unexpectedValues.length >= 0) result.setUnexpectedValues(unexpectedValues);
			
			// Do the comparison
			result.compare();
	
		return result;
	}
	/**
	 * Passes straight to a static SSH2 method, so it can be called before any client connects.
	 */
	static public void setDefaultListenMethod(int m)throws Exception{
		SSH2.setDefaultListenMethod(m);
	}
	public void setResponse(String r)throws Exception{
		sshcon.setResponse(r);
	}
}
