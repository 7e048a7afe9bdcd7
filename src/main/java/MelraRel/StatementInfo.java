package MelraRel;

/** What is known of a statement's source, handed to its node. */
public class StatementInfo {
}
