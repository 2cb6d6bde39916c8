/* Stand-in for the javax.wbem CIM client, which no registry serves. */
package javax.wbem.client;

public class UserPrincipal {
    private final String userName;

    public UserPrincipal(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
