package MelraRel;

/** The session a statement runs in; it holds the tracer, if one is set. */
public class Session {
    private final Tracer tracer;

    public Session(Tracer tracer) {
        this.tracer = tracer;
    }

    /** The tracer, or null. */
    public Tracer getTracer() {
        return tracer;
    }
}
