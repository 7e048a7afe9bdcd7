/*
 * Joins two query statements. Column and select lookups answer from the left query alone, so the
 * compound takes its result shape from its first query.
 */
package MelraRel;

/** Two queries joined by UNION, INTERSECT or EXCEPT. */
public class CompoundStatement extends QueryStatement {
    private final QueryStatement left;
    private final QueryStatement right;

    public CompoundStatement(QueryStatement left, QueryStatement right) {
        this.left = left;
        this.right = right;
    }

    public QueryStatement getLeft() {
        return left;
    }

    public QueryStatement getRight() {
        return right;
    }

    @Override
    public ColumnList getColumns() {
        // Only the left query's columns are read; the right query's list is not consulted.
        return left.getColumns();
    }

    @Override
    public SelectStatement getSelect() {
        return left.getSelect();
    }
}
