/*
 * Holds a password wrapped in a WBEM PasswordCredential; setPassword replaces the wrapper and
 * getPassword reads the text back out of it.
 */
package novell.util.credentials;

import javax.wbem.client.PasswordCredential;

public class CIMCredentials {
	private PasswordCredential password;
	public CIMCredentials(String password) {
		this.password=new PasswordCredential(password);
	}
	public void setPassword(String password){
		this.password=new PasswordCredential(password);
	}
	public String getPassword() {
		return password.getUserPassword();
	}
	public PasswordCredential getCIMPasswordCredential(){
		return password;
	}
}
