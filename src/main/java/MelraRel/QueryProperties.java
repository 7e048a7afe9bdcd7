package MelraRel;

/** The properties a statement applies to the query that runs it. */
public class QueryProperties {
}
