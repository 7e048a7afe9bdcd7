package MelraRel;

/** The state a query visitor carries from node to node. */
public class VisitorArgs {
    private int depth;

    /** The args for a node entered after those given: one node deeper. */
    static VisitorArgs advance(VisitorArgs args, SqlStatement node) {
        VisitorArgs next = new VisitorArgs();
        next.depth = args == null ? 1 : args.depth + 1;
        return next;
    }

    /** How many nodes were entered to reach these args. */
    public int getDepth() {
        return depth;
    }
}
