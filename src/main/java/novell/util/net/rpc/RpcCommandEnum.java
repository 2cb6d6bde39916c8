/*
 * Fixed set of RPC command codes, built as a class with a private constructor so no other values
 * can be made with new. Each constant carries an integer that indexes its display text.
 */
package novell.util.net.rpc;

import java.io.Serializable;

public final class RpcCommandEnum implements Serializable
{
	public static final long 
	serialVersionUID = 0L;
	
	public static final RpcCommandEnum CLOSE_SERVER = new RpcCommandEnum(0); 
	public static final RpcCommandEnum SHELL_EXEC = new RpcCommandEnum(1);
	public static final RpcCommandEnum SHELL_EXEC_ARRAY = new RpcCommandEnum(2); 
	public static final RpcCommandEnum SERVER_OK = new RpcCommandEnum(3); 
	public static final RpcCommandEnum THREAD_ERROR = new RpcCommandEnum(4);
	public static final RpcCommandEnum THREAD_CLOSE = new RpcCommandEnum(5);

	/**
	 * Indexed by each constant's integer, so this order must match the numbers given to the
	 * constants above.
	 */
	private static final String[]
	stringArray = {
		"Close Server",
		"Run a shell command",
		"Run an array of shell commands",
		"Server Ready",
		"Thread Error",
		"Thread Close",
		""
	};
	
	private int enumer = 0;
	public String toString(){ return stringArray[enumer]; }
	/**
	 * Compares the integer codes rather than object identity, so a deserialized copy still equals
	 * its constant; hashCode returns the same integer to stay consistent.
	 */
	public boolean equals(Object e) { 
		if (e instanceof RpcCommandEnum && getInt() == ((RpcCommandEnum) e).getInt()) { return true; } 
		return false; 
	}
	public int hashCode() { return enumer; }
	protected int getInt() {return enumer;};
	private RpcCommandEnum(int i){ enumer = i; }
}
