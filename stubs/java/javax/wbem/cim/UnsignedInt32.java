/* Stand-in for the javax.wbem CIM client, which no registry serves. */
package javax.wbem.cim;

public class UnsignedInt32 {
    private final long value;

    public UnsignedInt32(long value) {
        if (value < 0 || value > 0xFFFFFFFFL) {
            throw new NumberFormatException(value + " is not an unsigned 32-bit value");
        }
        this.value = value;
    }

    public long longValue() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
