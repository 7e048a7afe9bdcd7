package MelraRel;

/** The * of a select list or of COUNT(*), optionally qualified by a table. */
public class WildcardColumn extends ColumnReference {
    public WildcardColumn(TableReference table) {
        super(table, "*");
    }
}
