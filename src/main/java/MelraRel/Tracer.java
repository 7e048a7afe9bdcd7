package MelraRel;

/** A tracer: receives a message at a level (higher is more detailed) in a category of TraceCategory. */
public interface Tracer {
    void trace(int level, int category, String format, Object... args);
}
