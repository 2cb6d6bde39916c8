package novell.util.net.ssh2;

import com.mindbright.ssh2.SSH2Interactor;

/**
 * Answers the server's keyboard-interactive password prompts with the password. SSH2 hands it to
 * SSH2SimpleClient when password authentication is refused.
 */
public class NovellSSH2Interactor implements SSH2Interactor {

	private String password;

	public NovellSSH2Interactor(String password) {
		this.password = password;
	}

	public String promptLine(String prompt, boolean echo) {
		// Prompts that do not ask for a password get an empty answer.
		if (prompt.toLowerCase().contains("password")) {
			return password;
		}
		return "";
	}
}
