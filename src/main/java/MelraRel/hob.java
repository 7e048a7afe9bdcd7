package MelraRel;

/** A tracer: receives a message at a level (higher is more detailed) in a category of bcf. */
public interface hob {
    void a(int level, int category, String format, Object... args);
}
