package MelraRel;

/** Visits a node of the SQL tree. */
public interface NodeVisitor {
    void visit(SqlStatement node) throws Exception;
}
