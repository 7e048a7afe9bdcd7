/*
 * Holds the parts a query shares across its kinds. The select list and the GROUP BY and ORDER BY
 * lists are created once and changed in place. FROM, WHERE and LIMIT are replaced through setters,
 * and subclasses supply getSelect.
 */
package MelraRel;

/**
 * A query: its select list and clauses.
 */
public abstract class QueryStatement extends SqlStatement {
    private final ColumnList columns = new ColumnList();
    private final NodeList<Expression> groupBy = new NodeList<>();
    private final NodeList<Expression> orderBy = new NodeList<>();
    private TableReference from;
    private Condition where;
    private Expression limit;

    protected QueryStatement() {
        super(null);
    }

    @Override
    public ColumnList getColumns() {
        return columns;
    }

    /** The select of this query; a compound query gives its first. */
    public abstract SelectStatement getSelect();

    public TableReference getFrom() {
        return from;
    }

    public void setFrom(TableReference from) {
        this.from = from;
    }

    public Condition getWhere() {
        return where;
    }

    public void setWhere(Condition where) {
        this.where = where;
    }

    public NodeList<Expression> getGroupBy() {
        return groupBy;
    }

    public NodeList<Expression> getOrderBy() {
        return orderBy;
    }

    /** The LIMIT count, 0 without a literal LIMIT. */
    public int getLimit() {
        // A LIMIT expression without a value yields 0, the same as no LIMIT; 0 is also handed to
        // toInt as its default.
        return limit == null || limit.getValue() == null ? 0 : limit.getValue().toInt(0);
    }

    public Expression getLimitExpression() {
        return limit;
    }

    public void setLimit(Expression limit) {
        this.limit = limit;
    }
}
