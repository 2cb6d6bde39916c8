/*
 * Contract for running shell commands on a remote server: connect, run commands through exec or
 * rexec, read the last result through the getters, then disconnect. The exit-code overloads check
 * the status after running, and the array overloads also check the output for expected and
 * unexpected substrings.
 */
package novell.util.net.rpc;

import novell.util.credentials.ServerCredentials;

public interface RpcClient {

	public void connect() throws Exception;
	public void disconnect() throws Exception;
	public String getOut();
	public String getError();
	public String getCommand();
	public int getStatus();
	public String resultToString();
	public String resultToTruncString();
	/**
	 * SSH2RpcClient throws through depError when the last status differs from the given code.
	 */
	public void checkDep(int i) throws Exception;
	public void depError() throws Exception;
	public void exec(String cmd, int exitVal) throws Exception;
	public void exec(String cmd) throws Exception;
	public RpcResult rexec(String cmd, int exitVal) throws Exception;
	public RpcResult rexec(String cmd) throws Exception;
	public RpcResult rexec(String cmd, int exitVal, String[] expectedValues, String[] unexpectedValues) throws Exception;
	public RpcResult rexec(String cmd, String[] expectedValues, String[] unexpectedValues) throws Exception;
	public void setServer(ServerCredentials server);
	public ServerCredentials getServer();
	public void setTimeout(int timeout);
	public void setResponse(String response) throws Exception;
}
