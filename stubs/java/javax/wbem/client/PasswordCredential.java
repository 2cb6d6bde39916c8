/* Stand-in for the javax.wbem CIM client, which no registry serves. */
package javax.wbem.client;

public class PasswordCredential {
    private final String userPassword;

    public PasswordCredential(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserPassword() {
        return userPassword;
    }
}
