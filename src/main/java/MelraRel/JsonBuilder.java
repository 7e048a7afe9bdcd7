/*
 * Accumulates values into one Jackson object tree, one put per path, and toString serializes the
 * whole tree. Each put walks its path from the root, reusing objects and arrays made by earlier
 * puts and creating missing ones, so puts sharing a prefix fill the same subtree. node turns the
 * text into a number, boolean, parsed JSON or string according to the type.
 */
package MelraRel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.math.BigDecimal;

/**
 * Builds a JSON document from path/value pairs. Paths are rooted at `json`: `/json/a/b`,
 * `json/a/b`, `/json/list[0]`. A null value is written as JSON null.
 */
public class JsonBuilder {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final ObjectNode root = MAPPER.createObjectNode();

    public void put(String path, String value, JsonValueType type) {
        // An optional leading "/json/" or "json/" is dropped, then the rest is split on '/':
        // "/json/a/list[2]/b" gives [a, list[2], b].
        String[] names = path.replaceFirst("^/?json/", "").split("/");
        JsonNode parent = root;
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            int index = -1;
            if (name.endsWith("]")) {
                // "list[2]" gives index 2 and name "list"; a segment not ending in ']' keeps index
                // -1 and is a plain object key.
                index = Integer.parseInt(name.substring(name.indexOf('[') + 1, name.length() - 1));
                name = name.substring(0, name.indexOf('['));
            }
            boolean last = i == names.length - 1;
            if (index >= 0) {
                ArrayNode list = ((ObjectNode) parent).has(name) ? (ArrayNode) parent.get(name) : ((ObjectNode) parent).putArray(name);
                // Pads with nulls until the index exists: writing list[2] into an empty array adds
                // three nulls, then the third is set.
                while (list.size() <= index) {
                    list.addNull();
                }
                if (last) {
                    list.set(index, node(value, type));
                } else if (!list.get(index).isObject()) {
                    list.set(index, MAPPER.createObjectNode());
                }
                parent = list.get(index);
            } else if (last) {
                ((ObjectNode) parent).set(name, node(value, type));
            } else {
                // Descends into the existing child if there is one, otherwise creates an empty
                // object under the name.
                parent = parent.has(name) ? parent.get(name) : ((ObjectNode) parent).putObject(name);
            }
        }
    }

    private static JsonNode node(String value, JsonValueType type) {
        // A null value is JSON null whatever the type.
        if (value == null) {
            return MAPPER.getNodeFactory().nullNode();
        }
        try {
            switch (type) {
                case NUMBER:
                    // Trimmed and parsed as BigDecimal, so " 12.50 " is kept as 12.50; text that
                    // is not a number throws and falls through to a string.
                    return MAPPER.getNodeFactory().numberNode(new BigDecimal(value.trim()));
                case BOOLEAN:
                    return MAPPER.getNodeFactory().booleanNode(StringUtil.toBoolean(value, false));
                case ARRAY:
                case RAW:
                    // ARRAY and RAW both parse the text as JSON; unparsable text is caught and
                    // written as a string.
                    return MAPPER.readTree(value);
                default:
                    break;
            }
        } catch (Exception e) {
            // Text that is not of the type is written as a string.
        }
        // Reached for STRING, for any other type hitting default, and for every conversion that
        // threw.
        return MAPPER.getNodeFactory().textNode(value);
    }

    @Override
    public String toString() {
        return root.toString();
    }
}
