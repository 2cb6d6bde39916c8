/* Stand-in for the javax.wbem CIM client, which no registry serves. */
package javax.wbem.cim;

import java.util.HashMap;
import java.util.Map;

public class CIMInstance {
    private final Map<String, CIMValue> properties = new HashMap<String, CIMValue>();

    public void setProperty(String name, CIMValue value) throws CIMException {
        properties.put(name, value);
    }

    public CIMValue getProperty(String name) {
        return properties.get(name);
    }
}
