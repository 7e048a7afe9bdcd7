// Stand-in for the outside JSON parser component: Jackson parses; this class fires the component's node
// events and navigates the parsed document by the component's XPath form (/json/a/b[0]/c, indexes from 0).
package QualeZa;

import MelraRel.*;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.Iterator;
import java.util.Map;

public class JsonDocumentParser {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /** Set while the owner applies its default settings. */
    public boolean configuring;
    private final JsonParserCallback callback;
    private JsonNode root;
    private JsonNode current;

    /** custom is the caller's object the real component hands back with its events; unused here. */
    public JsonDocumentParser(JsonParserCallback callback, Object custom) {
        this.callback = callback;
    }

    /** Jackson always checks the syntax, so this setting changes nothing here. */
    public void setValidation(boolean validate) {
    }

    /** The text given to parse is the input, and parse returns the output: no files are used here. */
    public void setInput(String input) {
    }

    public void setOutput(String output) {
    }

    /** Parses the document, firing the node events, and returns it as compact JSON text. */
    public String parse(String json) {
        try {
            root = MAPPER.readTree(json);
        } catch (Exception e) {
            throw new JsonParseException(101, "Invalid JSON: " + e.getMessage());
        }
        current = root;
        if (callback != null) {
            walk("json", root, 0);
        }
        return root.toString();
    }

    private void walk(String name, JsonNode node, int depth) {
        callback.handleNode(name, typeOf(node), depth, node.isContainerNode() ? null : node.asText(), new boolean[1]);
        if (node.isObject()) {
            callback.startObject(depth, new boolean[1]);
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
                Map.Entry<String, JsonNode> field = it.next();
                walk(field.getKey(), field.getValue(), depth + 1);
            }
            callback.endObject(depth);
        } else if (node.isArray()) {
            for (JsonNode element : node) {
                walk(name, element, depth + 1);
            }
        }
    }

    /** 0 object, 1 array, 2 string, 3 number, 4 boolean, 5 null. */
    private static int typeOf(JsonNode node) {
        return node.isObject() ? 0 : node.isArray() ? 1 : node.isTextual() ? 2 : node.isNumber() ? 3 : node.isBoolean() ? 4 : 5;
    }

    /** Moves to the element at the path; outside the configuring phase a missing element is an error. */
    public void setXPath(String path) {
        if (configuring) {
            return;
        }
        JsonNode node = find(path);
        if (node == null) {
            throw new JsonParseException(102, "No element at the path " + path);
        }
        current = node;
    }

    public boolean hasXPath(String path) {
        return find(path) != null;
    }

    public int getChildCount() {
        return current.isContainerNode() ? current.size() : 0;
    }

    /** The value of the current element; JSON text for an object or array. */
    public String getText() {
        return current.isContainerNode() ? current.toString() : current.asText();
    }

    private JsonNode find(String path) {
        String[] segments = (path.startsWith("/") ? path.substring(1) : path).split("/");
        JsonNode node = null;
        for (int s = 0; s < segments.length; s++) {
            String[] parts = segments[s].split("\\[");
            node = s == 0 ? (parts[0].equals("json") ? root : null) : node.get(parts[0]);
            for (int i = 1; i < parts.length && node != null; i++) {
                node = parts[i].endsWith("]") ? node.get(StringUtil.parseInt(parts[i].substring(0, parts[i].length() - 1), -1)) : null;
            }
            if (node == null) {
                return null;
            }
        }
        return node;
    }
}
