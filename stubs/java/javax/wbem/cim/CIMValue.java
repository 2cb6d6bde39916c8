/* Stand-in for the javax.wbem CIM client, which no registry serves. */
package javax.wbem.cim;

public class CIMValue {
    private final Object value;

    public CIMValue(Object value, CIMDataType type) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public boolean isNull() {
        return value == null;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
