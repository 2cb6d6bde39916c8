/* Stand-in for the javax.wbem CIM client, which no registry serves. */
package javax.wbem.cim;

public class CIMClass {
    private final String name;

    public CIMClass(String name) {
        this.name = name;
    }

    public CIMInstance newInstance() {
        return new CIMInstance(name);
    }
}
