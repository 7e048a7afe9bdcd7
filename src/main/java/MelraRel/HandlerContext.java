package MelraRel;

/** The context a ContextHandler is given. */
interface HandlerContext {
}
