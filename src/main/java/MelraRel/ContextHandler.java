package MelraRel;

/** Something that works within a HandlerContext. */
interface ContextHandler {
}
