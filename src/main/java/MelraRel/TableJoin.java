/*
 * Holds the ordered list of tables in a join; setTables can replace the list after construction.
 */
package MelraRel;

/** A list of tables joined in order. */
public class TableJoin extends JoinNode {
    private NodeList<TableReference> tables;

    public TableJoin(NodeList<TableReference> tables) {
        this.tables = tables;
    }

    public NodeList<TableReference> getTables() {
        return tables;
    }

    public void setTables(NodeList<TableReference> tables) {
        this.tables = tables;
    }
}
