package QualeZa;

/** The kinds of database object a SchemaCache holds. */
enum ObjectKind {
    Schemas, Tables, Procedures, Functions
}
