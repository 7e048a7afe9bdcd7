package MelraRel;

/** A parameter of a request: a filter on a column, or a paging or sort setting (no column). */
public class QueryFilter {
    private final String name;
    private final String value;
    private final Operator operator;
    private final ColumnInfo column;

    public QueryFilter(String name, String value, Operator operator, ColumnInfo column) {
        this.name = name;
        this.value = value;
        this.operator = operator;
        this.column = column;
    }

    public String getValue() {
        return value;
    }

    public ColumnInfo getColumn() {
        return column;
    }
}
