/* Stand-in for the javax.wbem CIM client, which no registry serves. */
package javax.wbem.cim;

public class CIMNameSpace {
    private final String host;

    public CIMNameSpace(String host) {
        this.host = host;
    }

    public String toString() {
        return host;
    }
}
