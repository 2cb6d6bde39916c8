/* Stand-in for the javax.wbem CIM client, which no registry serves. */
package javax.wbem.cim;

public class CIMProperty {
    private final CIMValue value;

    public CIMProperty(String name, CIMValue value) {
        this.value = value;
    }

    public CIMValue getValue() {
        return value;
    }
}
