package MelraRel;

/**
 * A node of the SQL tree: a statement, a query, a table reference or a join.
 */
public abstract class SqlStatement {
    private StatementInfo info;
    private UpdateInfo update;

    protected SqlStatement(StatementInfo info) {
        this.info = info;
    }

    public UpdateInfo getUpdate() {
        return update;
    }

    public void setUpdate(UpdateInfo update) {
        this.update = update;
    }

    /** The select list; empty for a node that has none. */
    public ColumnList getColumns() {
        return new ColumnList();
    }

    public void accept(NodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public void applyTo(QueryProperties properties) throws Exception {
    }

    protected void copyFrom(SqlStatement q) {
        info = q.info;
        update = q.update;
    }
}
