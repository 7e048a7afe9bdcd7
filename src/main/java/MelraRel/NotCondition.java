/*
 * Negates one inner expression; rewriteChildren replaces it with the mapper's result and returns
 * this same node.
 */
package MelraRel;

/** NOT operand. */
public class NotCondition extends Condition {
    private Expression inner;

    public NotCondition(Expression inner) {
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
