package MelraRel;

/** The state a rewrite of the tree carries from node to node. */
public class RewriteContext {
}
