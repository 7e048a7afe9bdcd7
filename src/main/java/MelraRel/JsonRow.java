package MelraRel;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row of a response or of a result. Names match ignoring case and all but letters and digits,
 * so "created_at" is found as "CreatedAt".
 */
public class JsonRow {
    private final Map<String, String> names = new LinkedHashMap<String, String>();
    private final Map<String, String> values = new HashMap<String, String>();

    public JsonRow() {
    }

    public JsonRow(PropertyBag record) {
        for (Map.Entry<String, String> entry : record.values.entrySet()) {
            set(entry.getKey(), entry.getValue());
        }
    }

    public String get(String name) {
        return values.get(StringUtil.toKey(name));
    }

    /** Sets a value; a name already present keeps its first spelling. */
    public void set(String name, String value) {
        String key = StringUtil.toKey(name);
        names.putIfAbsent(key, name);
        values.put(key, value);
    }

    /** The names in the order they were first set. */
    public Collection<String> getNames() {
        return names.values();
    }

    public boolean isEmpty() {
        return names.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> name : names.entrySet()) {
            sb.append(sb.length() > 1 ? ", " : "").append(name.getValue()).append('=').append(values.get(name.getKey()));
        }
        return sb.append('}').toString();
    }
}
