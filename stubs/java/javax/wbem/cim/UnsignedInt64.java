/* Stand-in for the javax.wbem CIM client, which no registry serves. */
package javax.wbem.cim;

public class UnsignedInt64 {
    private final long value;

    public UnsignedInt64(String value) {
        this.value = Long.parseLong(value);
    }

    public long longValue() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
