package MelraRel;

/** The select a rewrite works in. */
public class SelectScope {
    private final SelectStatement select;

    public SelectScope(SelectStatement select) {
        this.select = select;
    }

    public SelectStatement getSelect() {
        return select;
    }
}
