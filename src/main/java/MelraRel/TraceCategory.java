package MelraRel;

/** Trace categories. */
public class TraceCategory {
    /** Function evaluation. */
    public static final int FUNCTION = 9;
}
