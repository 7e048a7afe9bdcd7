package QualeZa;

/** A schema as a SchemaCache lists it. */
class SchemaInfo {
    final String catalog, name, remarks;

    SchemaInfo(String catalog, String name, String remarks) {
        this.catalog = catalog;
        this.name = name;
        this.remarks = remarks;
    }
}
