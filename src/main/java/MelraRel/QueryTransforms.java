package MelraRel;

/** Rewrites of expressions and FROM clauses. */
final class QueryTransforms {
    private QueryTransforms() {
    }

    /**
     * Replaces each expression the visitor accepts by its rewrite; the children of the others are
     * rewritten in place. parent is the node that holds the expression.
     */
    static Expression rewrite(Expression expression, Expression parent, ExpressionVisitor visitor) throws Exception {
        if (expression == null) {
            return null;
        }
        if (visitor.accepts(expression, parent)) {
            return visitor.rewrite(expression, parent);
        }
        return expression.rewriteChildren(child -> rewrite(child, expression, visitor));
    }

    /** left with right joined after the last table of its join chain. */
    static TableReference join(TableReference left, TableReference right, JoinType type, boolean using, boolean hint,
            Condition on) {
        JoinClause j = left.getJoin();
        JoinClause join = j == null ? new JoinClause(type, right, on, using, hint)
                : new JoinClause(j.getJoinType(), join(j.getTable(), right, type, using, hint, on), j.getCondition(),
                        j.getUsing(), j.getHint());
        return TableReference.builder(left.getCatalog(), left.getSchema(), left.getName()).alias(left.getAlias())
                .with(join).with(left.getInner()).with(left.getSubquery())
                .with(left.getHints()).with(left.getOptions()).with(left.getAttributes()).build();
    }
}
