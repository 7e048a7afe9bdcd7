package MelraRel;

/** Builds a column reference named like a given column, in a given table. */
final class ColumnBuilder {
    private SelectColumn column;
    private TableReference table;

    ColumnBuilder column(SelectColumn column) {
        this.column = column;
        return this;
    }

    ColumnBuilder table(TableReference table) {
        this.table = table;
        return this;
    }

    ColumnReference build() {
        return column instanceof WildcardColumn ? new WildcardColumn(table) : new ColumnReference(table, column.getName());
    }
}
