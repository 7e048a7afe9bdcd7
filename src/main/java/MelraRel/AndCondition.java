/*
 * A LogicalCondition whose two operands are passed to its constructor unchanged.
 */
package MelraRel;

public class AndCondition extends LogicalCondition {
    public AndCondition(Expression left, Expression right) {
        super(left, right);
    }
}
