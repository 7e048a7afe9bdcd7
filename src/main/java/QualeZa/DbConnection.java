package QualeZa;

/** The connection a SchemaCache belongs to. */
interface DbConnection {
    String getCatalog();
}
