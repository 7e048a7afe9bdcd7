/*
 * Retargets column qualifiers: accepts matches column references whose table alias equals from's
 * alias, ignoring case, and rewrite rebuilds each one as a new column qualified by to.
 */
package MelraRel;

/** Moves the columns of one table (matched by alias, any case) to another. */
final class TableRenamer implements ExpressionVisitor {
    private final TableReference from;
    private final TableReference to;

    TableRenamer(TableReference from, TableReference to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public boolean accepts(Expression expression, Expression parent) {
        // Unqualified columns never match, and the null check also guards the alias read.
        return expression instanceof ColumnReference && ((ColumnReference) expression).getTable() != null
                && StringUtil.equalsIgnoreCase(from.getAlias(), ((ColumnReference) expression).getTable().getAlias());
    }

    @Override
    public Expression rewrite(Expression expression, Expression parent) {
        return new ColumnBuilder().column((ColumnReference) expression).table(to).build();
    }
}
