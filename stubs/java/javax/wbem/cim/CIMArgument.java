/* Stand-in for the javax.wbem CIM client, which no registry serves. */
package javax.wbem.cim;

public class CIMArgument {
    private final CIMValue value;

    public CIMArgument(String name, CIMValue value) {
        this.value = value;
    }

    public CIMValue getValue() {
        return value;
    }
}
