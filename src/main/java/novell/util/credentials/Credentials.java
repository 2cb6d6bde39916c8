/*
 * Holds one plain-text password and names the property keys for the root and admin passwords. The
 * non-final ROOT_ and ADMIN_ keys start equal to the DEFAULT_ ones and can be reassigned;
 * reassigning ROOT_PASSWORD_PROPERTY changes which key ServerCredentials' Properties constructor
 * reads.
 */
package novell.util.credentials;

public class Credentials {
	public static final String DEFAULT_ROOT_PASSWORD_PROPERTY = "novell.util.credentials.Credentials.root_password";
	public static String ROOT_PASSWORD_PROPERTY = "novell.util.credentials.Credentials.root_password";
	public static final String DEFAULT_ADMIN_PASSWORD_PROPERTY = "novell.util.credentials.Credentials.admin_password";
	public static String ADMIN_PASSWORD_PROPERTY = "novell.util.credentials.Credentials.admin_password";
	
	private String password;
	public Credentials(String password) {
		this.password=password;
	}
	public void setPassword(String password){
		this.password=password;
	}
	public String getPassword(){
		return password;
	}
}
