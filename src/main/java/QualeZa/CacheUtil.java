package QualeZa;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Helpers shared by SchemaCache and KeyValueStore. */
final class CacheUtil {
    private CacheUtil() {}

    /** The form names are stored and looked up in: case does not matter. */
    static String toKey(String name) {
        return name == null ? null : name.toLowerCase(Locale.ROOT);
    }

    /** A synchronized copy in the same order, taken under the source map's lock. */
    static <K, V> Map<K, V> copy(Map<K, V> map) {
        synchronized (map) {
            return Collections.synchronizedMap(new LinkedHashMap<K, V>(map));
        }
    }
}
