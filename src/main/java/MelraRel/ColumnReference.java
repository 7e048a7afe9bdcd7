/*
 * Holds a column name and an optional table, which may be null, and returns each exactly as it was
 * given to the constructor.
 */
package MelraRel;

/** A column, optionally qualified by its table. */
public class ColumnReference extends SelectColumn {
    private final TableReference table;
    private final String name;

    public ColumnReference(TableReference table, String name) {
        this.table = table;
        this.name = name;
    }

    public TableReference getTable() {
        return table;
    }

    @Override
    public String getName() {
        return name;
    }
}
