package MelraRel;

/** Trace categories. */
public class bcf {
    /** Function evaluation. */
    public static final int I = 9;
}
