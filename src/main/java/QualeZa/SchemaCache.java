package QualeZa;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *  Manages a Schema Cache
 */

class SchemaCache {

    private SchemaCacheOptions opts;
    private DbConnection _conn;

    public CacheState state;

    /**
     * A thread-safe map of schema entries that is used as a schema cache.
     * The keys in the map are the schema names. The map values are schemaEntry objects.
     */
    private Map<String, SchemaEntry> entries;

    /**
     * The cache starts Empty with no schema entries, and the entry map is synchronized so single
     * get, put and remove calls are atomic.
     */
    public SchemaCache(DbConnection conn, SchemaCacheOptions options) {
        _conn = conn;

        opts = options;

        state = CacheState.Empty;

        entries = Collections.synchronizedMap(new LinkedHashMap<String, SchemaEntry>());
    }

    public DbConnection getConnection() {
        return _conn;
    }

    /**
     * Invalidates the cache for the specified object kind in the specified schema or all schemas.
     *
     * @param kind         - The kind of database object.
     * @param schemaName   - The name of the schema (if null, the object gets removed from all schemas).
     * @param databaseName - The name of the database object.
     */
    public void invalidate(ObjectKind kind, final String schemaName, final String databaseName) {
        if (kind == ObjectKind.Schemas) {
            if (schemaName == null) {
                // A fresh map replaces the old one rather than clearing it, so callers still
                // iterating a snapshot of the old map are not disturbed.
                entries = Collections.synchronizedMap(new LinkedHashMap<String, SchemaEntry>()); // destroy the schema entries collection
                state = CacheState.Empty;
            } else {
                final String schemaNameIndex = CacheUtil.toKey(schemaName);

                if (entries.containsKey(schemaNameIndex)) {
                    // The removal is made on a copy that is then swapped in, so readers holding
                    // the previous map never see it change underneath them.
                    final Map<String, SchemaEntry> nEntries = CacheUtil.copy(entries);
                    nEntries.remove(schemaNameIndex); // destroy the schema with the specified name

                    entries = nEntries;
                    // Dropping one schema means the cache no longer holds every schema, so the
                    // state falls to Partial even if it was Full.
                    state = CacheState.Partial;
                }
            }
        } else {
            if (schemaName == null) {
                // Iterates a snapshot so that a concurrent add or remove of schemas cannot throw
                // during the loop.
                for (SchemaEntry entry : snapshotEntries()) {
                    entry.invalidate(kind, databaseName);
                }
            } else {
                final SchemaEntry schemaEntry = getEntry(schemaName);

                if (schemaEntry != null) {
                    schemaEntry.invalidate(kind, databaseName);
                }
            }
        }
    }

    /**
     * Returns null when the schema is not cached. The key is normalized through CacheUtil.toKey,
     * so lookups use the same form as the stored keys.
     */
    public SchemaEntry getEntry(String schemaName) {
        SchemaEntry result = null;
        final String schemaNameIndex = CacheUtil.toKey(schemaName);

        if (entries.containsKey(schemaNameIndex)) {
            result = entries.get(schemaNameIndex);
        }
        return result;
    }

    /**
     * Copies the values while holding the map's own lock, which a synchronized map requires for
     * safe iteration over its entry set.
     */
    private List<SchemaEntry> snapshotEntries() {
        List<SchemaEntry> retValue = new ArrayList<SchemaEntry>();

        synchronized (entries) {
            for (Map.Entry<String, SchemaEntry> entry : entries.entrySet()) {
                retValue.add(entry.getValue());
            }
        }

        return retValue;
    }

    // Sets the state of the specified table collection.
    public void setTableState(String schemaName, String[] tableName, CacheState state) {
        applyState(ObjectKind.Tables, state, schemaName, tableName);
    }

    // Sets the state of the specified procedure collection.
    public void setProcedureState(String schemaName, CacheState state) {
        applyState(ObjectKind.Procedures, state, schemaName, null);
    }

    // Sets the state of the specified function collection.
    public void setFunctionState(String schemaName, CacheState state) {
        applyState(ObjectKind.Functions, state, schemaName, null);
    }

    /**
     * A null schema name applies the state to every cached schema. An unknown schema name is
     * ignored silently.
     */
    private void applyState(ObjectKind kind, CacheState state, String schemaName, String[] databaseObject) {
        if (schemaName == null) {
            for (SchemaEntry entry : snapshotEntries()) {
                entry.setState(kind, state, databaseObject);
            }
        } else {
            final SchemaEntry schemaEntry = getEntry(schemaName);

            if (schemaEntry != null) {
                schemaEntry.setState(kind, state, databaseObject);
            }
        }
    }

    // Adds the specified database object to this schema cache.
    public void addObject(ObjectKind kind, String schemaName, String databaseName, Object databaseObject) {
        if (kind == ObjectKind.Schemas) {

            // add the schema object to this cache
            final String schemaNameIndex = CacheUtil.toKey(databaseName);

            // An existing schema entry is replaced outright, so any objects already cached under
            // it are discarded.
            if (!entries.containsKey(schemaNameIndex)) {
                // add the schema to the cache
                entries.put(schemaNameIndex, new SchemaEntry((SchemaInfo) databaseObject, opts));
            } else {
                //already exists
                entries.remove(schemaNameIndex);
                entries.put(schemaNameIndex, new SchemaEntry((SchemaInfo) databaseObject, opts));
            }
        } else {
            SchemaEntry schemaEntry = null;
            final String schemaNameIndex = CacheUtil.toKey(schemaName);

            if (entries.containsKey(schemaNameIndex)) {
                // the schema is already in the cache so add the objects to it
                schemaEntry = entries.get(schemaNameIndex);
            } else {
                // add the schema to the cache
                schemaEntry = new SchemaEntry(new SchemaInfo(_conn == null ? null : _conn.getCatalog(), schemaName, null), opts);
                entries.put(schemaNameIndex, schemaEntry);
            }

            //now add the database object to the schema cache
            schemaEntry.addObject(kind, databaseName, databaseObject);
        }
    }

    // Returns an array list of the specified database object in this schema cache.
    // If the schema is null then all the database objects belonging to all the
    // schemas in the cache are returned. Note that this method can return a null value.
    public List<Object> fetch(ObjectKind kind, String schemaName, String databaseName, String[] fields) {
        //temporarily the snapshot copy of the entries
        List<Object> result = null;
        // Holds the entries to read, taken either from a snapshot of all schemas or from the
        // single named schema.
        final List<SchemaEntry> schemaEntries = new ArrayList<SchemaEntry>();

        if (schemaName == null) {
            schemaEntries.addAll(snapshotEntries());
        } else {
            SchemaEntry schemaEntry = getEntry(schemaName);

            if (schemaEntry != null) {
                schemaEntries.add(schemaEntry);
            }
        }

        if (ObjectKind.Schemas == kind) {
            // Lookups across all schemas answer only when the cache is Full. Otherwise null tells
            // the caller the cache cannot answer.
            if (schemaName != null || state == CacheState.Full) {
                // An empty result list is returned only when the cache is Full, because then the
                // absence of a schema is known to be real.
                if (schemaEntries.size() != 0 || state == CacheState.Full) {
                    result = new ArrayList<Object>();

                    for (SchemaEntry entry : schemaEntries) {
                        result.add(entry.getSchema());
                    }
                }
            }
        } else {
            // When tables are configured as Full, table fetches skip the cache-state checks and
            // always build a list.
            if (opts.tablesState != CacheState.Full || kind != ObjectKind.Tables) {
                if (schemaName != null || state == CacheState.Full) {
                    if (schemaEntries.size() != 0 || state == CacheState.Full) {
                        result = new ArrayList<Object>();

                        for (SchemaEntry entry : schemaEntries) {
                            final List<Object> dbObjs = entry.fetch(kind, databaseName, fields);

                            if (dbObjs != null) {
                                result.addAll(dbObjs);
                            } else {
                                // A single schema that cannot answer makes the whole result null,
                                // so partial results are never returned.
                                result = null;
                                break;
                            }
                        }
                    }
                }
            } else {
                result = new ArrayList<Object>();

                for (SchemaEntry entry : schemaEntries) {
                    final List<Object> dbObjs = entry.fetch(kind, databaseName, fields);

                    if (dbObjs != null) {
                        result.addAll(dbObjs);
                    } else {
                        result = null;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * The copy shares the connection and options objects but gets its own entry map through
     * CacheUtil.copy.
     */
    public SchemaCache copy() {
        SchemaCache cloned = new SchemaCache(_conn, opts);
        cloned.state = this.state;
        cloned.entries = CacheUtil.copy(entries);

        return cloned;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
