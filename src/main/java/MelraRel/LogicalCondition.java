/*
 * Stores two operands for an AND or OR; the abstract class leaves which one to its subclasses.
 * rewriteChildren stores the mapper's result for each operand and returns this same node.
 */
package MelraRel;

/** Two operands joined by AND or OR. */
public abstract class LogicalCondition extends Condition {
    private Expression left;
    private Expression right;

    protected LogicalCondition(Expression left, Expression right) {
        this.left = left;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public Expression getRight() {
        return right;
    }

    @Override
    public Expression rewriteChildren(Mapper mapper) throws Exception {
        left = mapper.apply(left);
        right = mapper.apply(right);
        return this;
    }
}
