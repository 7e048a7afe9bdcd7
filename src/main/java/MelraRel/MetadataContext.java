package MelraRel;

/** The metadata a rewrite of the tree may consult. */
public class MetadataContext {
}
