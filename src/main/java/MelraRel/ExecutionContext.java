package MelraRel;

/** What a function is evaluated in: the session, which holds the tracer if one is set. */
public class ExecutionContext {
    private final Session session;

    public ExecutionContext(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }
}
