package MelraRel;

/** What the API does with a filter on a column. */
public class FilterSupport {
    /** None: evaluated locally only; Partial: sent, then checked again locally; Ultimate: the API applies it fully. */
    public enum Level {
        None, Partial, Ultimate
    }

    private final Level level;
    private final int operators;

    /** operators: a mask of the Operator ordinals the API takes, -1 for all. */
    public FilterSupport(Level level, int operators) {
        this.level = level;
        this.operators = operators;
    }

    public Level getLevel() {
        return level;
    }

    public boolean supports(Operator op) {
        return level != Level.None && (operators & (1 << op.ordinal())) != 0;
    }
}
