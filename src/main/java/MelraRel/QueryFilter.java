package MelraRel;

/** A parameter of a request: a filter on a column, or a paging or sort setting (no column). */
public class QueryFilter {
    private final String value;
    private final ColumnInfo column;

    /** The name keys the filter in its request; the operator is the one the name already stands for. */
    public QueryFilter(String name, String value, Operator operator, ColumnInfo column) {
        this.value = value;
        this.column = column;
    }

    public String getValue() {
        return value;
    }

    public ColumnInfo getColumn() {
        return column;
    }
}
