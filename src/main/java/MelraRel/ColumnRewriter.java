package MelraRel;

/** Rewrites a column that names an aggregate item into the column of the aggregate's value. */
final class ColumnRewriter {
    private ColumnRewriter() {
    }

    static Expression rewrite(ColumnReference column, Expression parent, AggregateResolver resolver) {
        ColumnReference resolved = resolver.resolve(column.getName());
        return resolved != null ? resolved : column;
    }
}
