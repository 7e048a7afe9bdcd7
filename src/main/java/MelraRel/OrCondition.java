/*
 * A logical condition with two sides; QueryBuilder.applyFilter leaves it to local evaluation.
 */
package MelraRel;

public class OrCondition extends LogicalCondition {
    public OrCondition(Expression left, Expression right) {
        super(left, right);
    }
}
