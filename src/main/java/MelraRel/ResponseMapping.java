package MelraRel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Where a response's rows are: the row path, the parent elements above it (sub paths) whose values
 * each row also gets, and named values of the whole response registered with the request.
 */
public class ResponseMapping {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String CHILDREN = "#rows";
    private final JsonResponseReader reader = new JsonResponseReader();
    private final List<String> subPaths = new ArrayList<String>();

    /** Has the page record hold the value at path ("/json/...") under name. */
    public static void register(Map<String, String> request, String name, String path) {
        int n = 0;
        while (request.get(suffix("aggregatepath", n)) != null) {
            n++;
        }
        request.put(suffix("aggregatepath", n), path);
        request.put(suffix("aggregatename", n), name);
    }

    private static String suffix(String name, int n) {
        return n == 0 ? name : name + "#" + n;
    }

    public void addSubPath(String path) {
        subPaths.add(path);
    }

    /** The rows at rowPath (null: the root); below a sub path, each row also gets its parent element's other values. */
    public List<JsonRow> readRows(String body, String rowPath, PropertyBag request) {
        List<JsonRow> rows = new ArrayList<JsonRow>();
        for (String parentPath : subPaths) {
            if (rowPath != null && rowPath.startsWith(parentPath + "/")) {
                PropertyBag parents = new PropertyBag();
                parents.set("repeatelementxpath", parentPath);
                parents.set("aggregatepath", rowPath);
                parents.set("aggregatename", CHILDREN);
                PropertyBag children = new PropertyBag();
                children.set("repeatelementxpath", "/json");
                String nested = rowPath.substring(parentPath.length() + 1).split("/")[0] + "_";
                for (PropertyBag parent : reader.read(body, parents)) {
                    String list = parent.get(CHILDREN);
                    parent.remove(CHILDREN);
                    for (PropertyBag child : reader.read(list, children)) {
                        JsonRow row = new JsonRow(child);
                        for (Map.Entry<String, String> value : parent.values.entrySet()) {
                            if (row.get(value.getKey()) == null && !value.getKey().startsWith(nested)) {
                                row.set(value.getKey(), value.getValue());
                            }
                        }
                        rows.add(row);
                    }
                }
                return rows;
            }
        }
        request.set("repeatelementxpath", rowPath);
        for (PropertyBag record : reader.read(body, request)) {
            rows.add(new JsonRow(record));
        }
        return rows;
    }

    /** The whole response as one record, with the registered values as text. */
    public JsonRow readPage(String body, PropertyBag request) {
        request.set("repeatelementxpath", "/json");
        List<PropertyBag> records = reader.read(body, request);
        JsonRow page = records.isEmpty() ? new JsonRow() : new JsonRow(records.get(0));
        for (int n = 0; request.get(suffix("aggregatename", n)) != null; n++) {
            String name = request.get(suffix("aggregatename", n));
            try {
                JsonNode value = page.get(name) == null ? null : MAPPER.readTree(page.get(name));
                page.set(name, value != null && value.isValueNode() ? value.asText() : null);
            } catch (IOException e) {
                throw ErrorUtil.wrap(e);
            }
        }
        return page;
    }
}
