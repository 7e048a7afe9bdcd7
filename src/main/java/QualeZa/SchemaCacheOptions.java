package QualeZa;

/** Settings of a SchemaCache. Tables configured Full make every schema's table list count as complete. */
class SchemaCacheOptions {
    public CacheState tablesState = CacheState.Empty;
}
