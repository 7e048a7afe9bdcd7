package MelraRel;

import java.util.List;

/**
 * Turns the RIGHT joins of a FROM clause into LEFT joins: X RIGHT JOIN T ON c, where X is all that
 * comes before T in the join chain, becomes T LEFT JOIN (X) ON c.
 */
final class JoinRewriter
{
    private final JoinRewriter parent;
    private final List<Exception> errors;

    JoinRewriter(JoinRewriter parent, List<Exception> errors)
    {
        this.parent = parent;
        this.errors = errors;
    }

    /** Rewrites the FROM clause of the statement and the parenthesized references within it. */
    void rewriteRightJoin(SelectStatement statement, FunctionRegistry functions, StatementVisitor.VisitMode mode)
    {
        if (statement.getFrom() != null)
            statement.setFrom(rewrite(statement.getFrom()));
    }

    private TableReference rewrite(TableReference table)
    {
        TableReference result = unjoined(table);
        for (JoinClause j = table.getJoin(); j != null; j = j.getTable().getJoin())
        {
            TableReference next = unjoined(j.getTable());
            if (j.getJoinType() == JoinType.RIGHT)
            {
                // What was joined so far moves to the right side, in parentheses when it is a join.
                TableReference before = result.isJoined() ? TableReference.wrap(result).build() : result;
                result = QueryTransforms.join(next, before, JoinType.LEFT, j.getUsing(), j.getHint(), j.getCondition());
            }
            else
                result = QueryTransforms.join(result, next, j.getJoinType(), j.getUsing(), j.getHint(), j.getCondition());
        }
        return result;
    }

    /** The table without the join that follows it; a parenthesized reference is rewritten too. */
    private TableReference unjoined(TableReference t)
    {
        TableReference inner = t.getInner() == null ? null : rewrite(t.getInner());
        return TableReference.builder(t.getCatalog(), t.getSchema(), t.getName()).alias(t.getAlias())
                .with(inner).with(t.getSubquery()).with(t.getHints()).with(t.getOptions())
                .with(t.getAttributes()).build();
    }
}
