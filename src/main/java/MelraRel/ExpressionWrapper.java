/*
 * Concrete ExpressionBase with an empty constructor and one taking an Expression.
 */
package MelraRel;

public class ExpressionWrapper extends ExpressionBase {
    public ExpressionWrapper() {

    }

    public ExpressionWrapper(Expression exp) {
        super(exp);
    }
}
