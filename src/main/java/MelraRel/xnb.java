package MelraRel;

/** The session a statement runs in; it holds the tracer, if one is set. */
public class xnb {
    private final hob tracer;

    public xnb(hob tracer) {
        this.tracer = tracer;
    }

    /** The tracer, or null. */
    public hob d() {
        return tracer;
    }
}
