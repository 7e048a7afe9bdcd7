package QualeZa;

/** JSON paths. */
public class JsonPaths {
    /** A `$.a.b[0]` path in the JSON component's XPath form (`/json/a/b[0]`); other paths stay as they are. */
    public static String toXPath(String path) {
        return path != null && path.startsWith("$") ? "/json" + path.substring(1).replace('.', '/') : path;
    }
}
