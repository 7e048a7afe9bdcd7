package MelraRel;

import java.util.Map;

/** A table of a catalog: its other:* settings (its ViewCatalog row) and its columns. */
public class TableSettings {
    private final String catalog;
    private final String title;
    private final Map<String, String> values;
    private final TableSchema schema;

    public TableSettings(String catalog, String title, Map<String, String> values, TableSchema schema) {
        this.catalog = catalog;
        this.title = title;
        this.values = values;
        this.schema = schema;
    }

    /** A setting such as "other:get", in any case; null when absent. */
    public String getProperty(String key) {
        return values.get(key.toLowerCase());
    }

    /** The catalog the settings come from: ShipStation or ShipstationV2. */
    public String getName() {
        return catalog;
    }

    public String getTitle() {
        return title;
    }

    public TableSchema getSchema() {
        return schema;
    }
}
