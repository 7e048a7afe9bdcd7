package MelraRel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON answer into records. The request's "repeatelementxpath" (such as "/json" or
 * "/json/orders") picks the elements: an array gives one record per item, an object one record.
 * A record holds the element's leaf values under their paths joined by '_' ("errors_0_error_code");
 * each "aggregatepath[#n]" (relative to the element) keeps that subtree as JSON text under
 * "aggregatename[#n]".
 */
public class JsonResponseReader {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private boolean keepNames;

    /** True keeps names as they are; otherwise characters other than letters, digits and '_' become '_'. */
    public void setKeepNames(boolean keepNames) {
        this.keepNames = keepNames;
    }

    public List<PropertyBag> read(String json, PropertyBag request) {
        List<PropertyBag> records = new ArrayList<PropertyBag>();
        if (StringUtil.isNullOrEmpty(json) || json.trim().isEmpty()) {
            return records;
        }
        JsonNode root;
        try {
            root = MAPPER.readTree(json);
        } catch (IOException e) {
            throw ErrorUtil.wrap(e);
        }
        String repeat = StringUtil.coalesce(request.get("repeatelementxpath"), "/json");
        JsonNode node = find(root, repeat.replaceFirst("^/?json", ""));
        List<JsonNode> elements = new ArrayList<JsonNode>();
        if (node.isArray()) {
            node.forEach(elements::add);
        } else if (!node.isMissingNode()) {
            elements.add(node);
        }
        for (JsonNode element : elements) {
            PropertyBag record = new PropertyBag();
            flatten(element, "", record);
            for (int n = 0; ; n++) {
                String suffix = n == 0 ? "" : "#" + n;
                String path = request.get("aggregatepath" + suffix);
                if (path == null && n > 0) {
                    break;
                }
                JsonNode part = path == null ? null : find(element, path.startsWith(repeat) ? path.substring(repeat.length()) : path);
                if (part != null && !part.isMissingNode()) {
                    record.set(request.get("aggregatename" + suffix), part.toString());
                }
            }
            records.add(record);
        }
        return records;
    }

    private static JsonNode find(JsonNode node, String path) {
        for (String name : path.split("/")) {
            if (!name.isEmpty()) {
                node = node.path(name);
            }
        }
        return node;
    }

    private void flatten(JsonNode node, String key, PropertyBag record) {
        if (node.isArray()) {
            for (int i = 0; i < node.size(); i++) {
                flatten(node.get(i), key.isEmpty() ? "" + i : key + "_" + i, record);
            }
        } else if (node.isObject()) {
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
                Map.Entry<String, JsonNode> field = it.next();
                String name = keepNames ? field.getKey() : field.getKey().replaceAll("[^A-Za-z0-9_]", "_");
                flatten(field.getValue(), key.isEmpty() ? name : key + "_" + name, record);
            }
        } else {
            record.set(key, node.isNull() ? null : node.asText());
        }
    }
}
