/* Stand-in for the javax.wbem CIM client, which no registry serves. */
package javax.wbem.cim;

public class CIMClass {
    public CIMInstance newInstance() {
        return new CIMInstance();
    }
}
