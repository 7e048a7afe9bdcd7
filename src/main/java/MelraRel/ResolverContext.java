package MelraRel;

/** The scope a query visitor resolves names in. */
public class ResolverContext {
}
