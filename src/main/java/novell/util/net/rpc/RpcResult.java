/*
 * Command result type returned by RPC clients; it adds no state to CommandResult.
 */
package novell.util.net.rpc;

import novell.util.net.CommandResult;

public class RpcResult extends CommandResult {

	public static final long 
	serialVersionUID = 0l;
	
	public RpcResult() {
		super();
	}
	
	public RpcResult(String cmd, int exitVal, String stdout, String stderr) {
		super(cmd, exitVal, stdout, stderr);
	}
	
	/**
	 * Copies only command, status, stdout and stderr, so the source's expected values and compare
	 * report are dropped.
	 */
	public RpcResult(CommandResult result) {
		this(result.getCommand(), result.getStatus(), result.getOut(), result.getError());
	}
}
