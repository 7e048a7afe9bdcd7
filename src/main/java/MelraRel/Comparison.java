/*
 * Holds a comparison node whose two operands can be replaced in place through rewriteChildren. The
 * operator is fixed once the node is built.
 */
package MelraRel;

/** left operator right, as in a = b or a IS NOT NULL. */
public class Comparison extends Condition {
    private Expression left;
    private final Operator operator;
    private Expression right;

    public Comparison(Expression left, Operator operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public Operator getOperator() {
        return operator;
    }

    public Expression getRight() {
        return right;
    }

    @Override
    public Expression rewriteChildren(Mapper mapper) throws Exception {
        // The left operand is mapped before the right, so a mapper with side effects always sees
        // them in that order. The node itself is returned, not a copy.
        left = mapper.apply(left);
        right = mapper.apply(right);
        return this;
    }
}
