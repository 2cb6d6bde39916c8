/* Stand-in for the javax.wbem CIM client, which no registry serves. */
package javax.wbem.cim;

public class CIMNameSpace {
    /** CIMClient makes no connection, so the address is not kept. */
    public CIMNameSpace(String host) {
    }
}
