package MelraRel;

/** What a function is evaluated in: the session, which holds the tracer if one is set. */
public class ExecutionContext {
    private final xnb session;

    public ExecutionContext(xnb session) {
        this.session = session;
    }

    public xnb getSession() {
        return session;
    }
}
