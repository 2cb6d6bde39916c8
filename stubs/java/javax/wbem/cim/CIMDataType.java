/* Stand-in for the javax.wbem CIM client, which no registry serves. */
package javax.wbem.cim;

public class CIMDataType {
    public static final int UINT32 = 4;
    public static final int UINT64 = 6;
    public static final int STRING = 8;

    public CIMDataType(int type) {
    }
}
