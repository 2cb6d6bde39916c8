/* Stand-in for the javax.wbem CIM client, which no registry serves. */
package javax.wbem.cim;

import java.util.LinkedHashMap;
import java.util.Map;

public class CIMObjectPath {
    private final String className;
    private final Map<String, CIMValue> keys = new LinkedHashMap<String, CIMValue>();

    public CIMObjectPath(String className) {
        this.className = className;
    }

    public String getObjectName() {
        return className;
    }

    public void addKey(String name, CIMValue value) {
        keys.put(name, value);
    }

    public CIMProperty getKey(String name) {
        return keys.containsKey(name) ? new CIMProperty(name, keys.get(name)) : null;
    }

    /** For example Novell_NSS_AdminSession.ID=3 */
    public String toString() {
        StringBuilder path = new StringBuilder(className);
        String separator = ".";
        for (Map.Entry<String, CIMValue> key : keys.entrySet()) {
            path.append(separator).append(key.getKey()).append('=').append(key.getValue());
            separator = ",";
        }
        return path.toString();
    }
}
