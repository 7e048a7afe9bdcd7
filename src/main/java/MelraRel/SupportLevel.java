package MelraRel;

/** How much of a query the API runs: all of it, or part with the rest done locally. */
public enum SupportLevel {
    Full, Partial
}
