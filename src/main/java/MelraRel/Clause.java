package MelraRel;

/** The parts of a query that may be left for local evaluation. */
public enum Clause {
    Where, OrderBy, Limit
}
