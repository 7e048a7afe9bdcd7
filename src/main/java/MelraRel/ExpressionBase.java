/*
 * Wraps one expression, which is null when built with no argument; it can only be read.
 */
package MelraRel;

/** Holds an expression. */
public class ExpressionBase {
    private Expression expression;

    public ExpressionBase() {
    }

    public ExpressionBase(Expression expression) {
        this.expression = expression;
    }

    public Expression getExpression() {
        return expression;
    }
}
