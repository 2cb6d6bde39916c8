package novell.util.net.ssh2;

import novell.util.net.CommandResult;

/**
 * <p>
 * Class to hold a basic results for an ssh command execution.
 * </p>
 * 
 * <p>
 * Offers the output and error pieces of the superclass CommandResult
 * combined into one string.
 * </p>
 */
public class SSHResult extends CommandResult {

	public static final long serialVersionUID = 0L;

	public SSHResult(String command, int status, String output, String error) {
		super(command, status, output, error);
	}

	/**
	 * <p>
	 * Returns a combination of the output and the error strings.
	 * </p>
	 */
	public String getCombinedOutput() {
		// Stdout is followed directly by stderr with no separator, so "ok" and "warn" give
		// "okwarn".
		return super.getOut() + super.getError();
	}

}
