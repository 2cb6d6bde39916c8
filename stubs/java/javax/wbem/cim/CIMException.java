/* Stand-in for the javax.wbem CIM client, which no registry serves. */
package javax.wbem.cim;

public class CIMException extends Exception {
    public CIMException(String message) {
        super(message);
    }
}
