package MelraRel;

/** Picks the expressions QueryTransforms.rewrite replaces, and gives their replacements. */
public interface ExpressionVisitor {
    boolean accepts(Expression expression, Expression parent);

    Expression rewrite(Expression expression, Expression parent);
}
