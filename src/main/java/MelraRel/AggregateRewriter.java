package MelraRel;

/**
 * Replaces each aggregate and subquery in an expression by a column named like it (its alias,
 * else NAME(args), a subquery taking the name of its first column): the column that carries its
 * computed value.
 */
final class AggregateRewriter implements ExpressionVisitor {
    private Expression result;

    void visit(Expression expression) throws Exception {
        result = QueryTransforms.rewrite(expression, null, this);
    }

    Expression getResult() {
        return result;
    }

    @Override
    public boolean accepts(Expression expression, Expression parent) {
        return expression instanceof AggregateExpression || expression instanceof SubqueryExpression;
    }

    @Override
    public Expression rewrite(Expression expression, Expression parent) {
        return new ColumnReference(null, resultName(expression));
    }

    /** The name of the column that carries the value of an expression. */
    static String resultName(Expression e) {
        if (e.hasAlias()) {
            return e.getAlias();
        }
        if (e instanceof FunctionCall) {
            return FunctionCall.defaultAlias(e.getName(), ((FunctionCall) e).getArguments());
        }
        if (e instanceof SubqueryExpression) {
            return resultName(((SubqueryExpression) e).getQuery().getColumns().get(0));
        }
        return e.getName();
    }
}
