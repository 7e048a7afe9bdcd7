/*
 * Wraps one expression; rewriteChildren replaces it with the mapper's result and returns this same
 * wrapper.
 */
package MelraRel;

/** A condition in parentheses. */
public class GroupCondition extends Condition {
    private Expression inner;

    public GroupCondition(Expression inner) {
        this.inner = inner;
    }

    public Expression getInner() {
        return inner;
    }

    @Override
    public Expression rewriteChildren(Mapper mapper) throws Exception {
        inner = mapper.apply(inner);
        return this;
    }
}
