/*
 * Exercises SchemaCache, which keeps schemas and, under each schema, tables, procedures and
 * functions, with names compared ignoring case and a CacheState for each level. A fetch returns
 * null when the cache cannot tell the answer. It returns a list when it can: in the Partial state
 * only for names it holds, and in the Full state also whole lists and misses, which come back as
 * empty lists. The tests also check invalidation, that a copy holds its own entries, and that
 * KeyValueStore follows the same state rules.
 */
package QualeZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class SchemaCacheTest {
    final SchemaCacheOptions opts = new SchemaCacheOptions();
    /**
     * The supplier's "cat" becomes the catalog of schemas that the cache creates itself, as the
     * check on "sales" shows.
     */
    final SchemaCache cache = new SchemaCache(() -> "cat", opts);
    final SchemaInfo dbo = new SchemaInfo("cat", "dbo", null);

    SchemaCacheTest() {
        cache.addObject(ObjectKind.Schemas, null, "DBO", dbo);
        cache.addObject(ObjectKind.Tables, "dbo", "Orders", "orders");
        cache.addObject(ObjectKind.Procedures, "dbo", "p", "proc");
        cache.addObject(ObjectKind.Functions, "sales", "f", "fn"); // adds schema "sales"
    }

    List<Object> fetch(ObjectKind kind, String schema, String name) {
        return cache.fetch(kind, schema, name, null);
    }

    @Test
    void fetchAnswersWhatTheCacheKnows() {
        // Names match ignoring case in both directions: "dbo" finds "DBO", "DBO" finds "dbo", and
        // "P" finds "p".
        assertEquals(List.of(dbo), fetch(ObjectKind.Schemas, "dbo", null));
        assertEquals(List.of("orders"), fetch(ObjectKind.Tables, "DBO", "orders"));
        assertEquals(List.of("proc"), fetch(ObjectKind.Procedures, "dbo", "P"));
        assertEquals("cat", ((SchemaInfo) fetch(ObjectKind.Schemas, "sales", null).get(0)).catalog);
        // not Full: a whole list or a missing name cannot be told
        assertNull(fetch(ObjectKind.Schemas, null, null));
        assertNull(fetch(ObjectKind.Tables, "dbo", null));
        assertNull(fetch(ObjectKind.Tables, "dbo", "missing"));
        assertNull(fetch(ObjectKind.Tables, "other", "orders"));
        // A null schema means every schema, which a cache that is not Full cannot answer.
        assertNull(fetch(ObjectKind.Functions, null, "f"));

        cache.state = CacheState.Full;
        // Full now covers the two schemas, dbo and sales, so the whole list and a miss ("other")
        // are both answered.
        assertEquals(2, fetch(ObjectKind.Schemas, null, null).size());
        assertEquals(List.of(), fetch(ObjectKind.Schemas, "other", null));
        assertNull(fetch(ObjectKind.Tables, null, "orders")); // sales cannot answer
        // Null schema and name mark the tables of every schema Full, so a search across all
        // schemas can now answer.
        cache.setTableState(null, null, CacheState.Full);
        assertEquals(List.of("orders"), fetch(ObjectKind.Tables, null, "orders"));
        cache.setProcedureState("dbo", CacheState.Full);
        assertEquals(List.of("proc"), fetch(ObjectKind.Procedures, "dbo", null));
        cache.setFunctionState("sales", CacheState.Full);
        // Once the functions of sales are Full, a missing name gives an empty list instead of
        // null.
        assertEquals(List.of(), fetch(ObjectKind.Functions, "sales", "g"));
        cache.setFunctionState("other", CacheState.Full); // unknown schema: ignored

        SchemaCacheOptions full = new SchemaCacheOptions();
        full.tablesState = CacheState.Full;
        // Setting tablesState in the options makes each newly added schema's tables start Full, so
        // the whole list across schemas is answered at once.
        SchemaCache tablesFull = new SchemaCache(null, full);
        tablesFull.addObject(ObjectKind.Tables, "dbo", "t", "t");
        assertEquals(List.of("t"), tablesFull.fetch(ObjectKind.Tables, null, null, null));
    }

    @Test
    void invalidateDropsSchemasOrKinds() {
        // Dropping one table turns its lookup back into "cannot tell" (null).
        cache.invalidate(ObjectKind.Tables, "dbo", "orders");
        assertNull(fetch(ObjectKind.Tables, "dbo", "orders"));
        cache.invalidate(ObjectKind.Procedures, null, null);
        assertNull(fetch(ObjectKind.Procedures, "dbo", "p"));

        cache.state = CacheState.Full;
        // Invalidating a schema the cache does not hold leaves the state alone; dropping a held
        // one lowers Full to Partial, and a null name clears everything to Empty.
        cache.invalidate(ObjectKind.Schemas, "other", null);
        assertEquals(CacheState.Full, cache.state);
        cache.invalidate(ObjectKind.Schemas, "DBO", null);
        assertEquals(CacheState.Partial, cache.state);
        assertNull(cache.getEntry("dbo"));
        assertNotNull(cache.getEntry("sales"));
        cache.invalidate(ObjectKind.Schemas, null, null);
        assertEquals(CacheState.Empty, cache.state);
        assertNull(cache.getEntry("sales"));
    }

    @Test
    void copyHasItsOwnEntries() {
        cache.state = CacheState.Full;
        // The copy keeps the Full state, and later changes to either cache are not seen by the
        // other.
        SchemaCache copy = cache.copy();
        copy.addObject(ObjectKind.Schemas, null, "new", new SchemaInfo("cat", "new", null));
        cache.invalidate(ObjectKind.Schemas, "dbo", null);
        assertNull(cache.getEntry("new"));
        assertNotNull(copy.getEntry("dbo"));
        assertEquals(CacheState.Full, copy.state);
    }

    @Test
    void keyValueStore() {
        KeyValueStore store = new KeyValueStore("t", opts);
        store.put("A", 1);
        store.put("b", 2);
        store.put("a", 3); // same key: replaced and moved to the end
        assertEquals(List.of(3), store.get("A"));
        // While the store is Partial, a null key (the whole list) cannot be answered.
        assertNull(store.get(null));
        assertNull(store.get("zz"));
        store.state = CacheState.Full;
        // The whole list keeps insertion order, with the replaced key moved to the end: 2, then 3.
        assertEquals(List.of(2, 3), store.get(null));
        assertEquals(List.of(), store.get("zz"));
        // Removing a key ignores case and lowers Full to Partial; remove(null) clears everything
        // and sets Empty.
        store.remove("B");
        assertEquals(CacheState.Partial, store.state);
        assertNull(store.get("b"));
        assertEquals(List.of(3), store.get("a"));
        store.state = CacheState.Full;
        store.remove(null);
        assertEquals(CacheState.Empty, store.state);
        assertNull(store.get("a"));
    }
}
