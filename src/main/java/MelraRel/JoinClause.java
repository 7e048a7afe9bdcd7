package MelraRel;

/**
 * The join that follows a table reference: its type, the joined table and the ON condition.
 * using marks a USING column list, hint a join written with a hint keyword.
 */
public class JoinClause {
    private final JoinType joinType;
    private final TableReference table;
    private final Condition condition;
    private final boolean using;
    private final boolean hint;

    public JoinClause(JoinType joinType, TableReference table, Condition condition, boolean using, boolean hint) {
        this.joinType = joinType;
        this.table = table;
        this.condition = condition;
        this.using = using;
        this.hint = hint;
    }

    public JoinType getJoinType() {
        return joinType;
    }

    public TableReference getTable() {
        return table;
    }

    public Condition getCondition() {
        return condition;
    }

    public boolean getUsing() {
        return using;
    }

    public boolean getHint() {
        return hint;
    }
}
