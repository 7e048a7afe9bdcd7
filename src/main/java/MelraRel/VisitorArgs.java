package MelraRel;

/** The state a query visitor carries from node to node. */
public class VisitorArgs {
}
