package MelraRel;

/** A node that joins tables. */
public abstract class JoinNode extends SqlStatement {
    protected JoinNode() {
        super(null);
    }
}
