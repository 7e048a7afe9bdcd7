package MelraRel;

import java.util.Map;
import java.util.TreeMap;

/** Named text values (a request, a response record or an output row); names ignore case. */
public class PropertyBag {
    final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public String get(String name) {
        return values.get(name);
    }

    public void set(String name, String value) {
        values.put(name, value);
    }

    public void setValues(Map<String, String> newValues) {
        values.clear();
        values.putAll(newValues);
    }

    /** Removes one value, or all of them for "*". */
    public void remove(String name) {
        if ("*".equals(name)) {
            values.clear();
        } else {
            values.remove(name);
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
