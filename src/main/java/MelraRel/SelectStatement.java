package MelraRel;

/** A single SELECT. */
public class SelectStatement extends QueryStatement {
    private boolean distinct;

    @Override
    public SelectStatement getSelect() {
        return this;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    /** The name that qualifies the columns of the FROM table: its alias, else its name. */
    public String getTableName() {
        return getFrom() == null ? null : getFrom().getAlias();
    }
}
