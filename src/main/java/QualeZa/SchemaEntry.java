package QualeZa;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * One cached schema: its SchemaInfo and a KeyValueStore of objects for each other ObjectKind. The
 * tables start in the state the options configure.
 */
class SchemaEntry {
    private final SchemaInfo schema;
    private final Map<ObjectKind, KeyValueStore> objects = new EnumMap<ObjectKind, KeyValueStore>(ObjectKind.class);

    SchemaEntry(SchemaInfo schema, SchemaCacheOptions opts) {
        this.schema = schema;
        for (ObjectKind kind : new ObjectKind[] {ObjectKind.Tables, ObjectKind.Procedures, ObjectKind.Functions}) {
            objects.put(kind, new KeyValueStore(kind.name(), opts));
        }
        objects.get(ObjectKind.Tables).state = opts.tablesState;
    }

    SchemaInfo getSchema() {
        return schema;
    }

    void addObject(ObjectKind kind, String name, Object object) {
        objects.get(kind).put(name, object);
    }

    /** The named object, or all of the kind when name is null; null when the cache cannot tell. */
    List<Object> fetch(ObjectKind kind, String name, String[] fields) {
        return objects.get(kind).get(name);
    }

    /** Drops the named object, or all of the kind when name is null. */
    void invalidate(ObjectKind kind, String name) {
        objects.get(kind).remove(name);
    }

    void setState(ObjectKind kind, CacheState state, String[] names) {
        objects.get(kind).state = state;
    }
}
