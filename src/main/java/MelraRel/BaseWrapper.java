/*
 * Abstract ContextHandler base that keeps the HandlerContext passed at construction for its
 * subclasses.
 */
package MelraRel;

abstract class BaseWrapper implements ContextHandler {
    protected final HandlerContext context;

    protected BaseWrapper(HandlerContext context) {
        this.context = context;
    }
}
