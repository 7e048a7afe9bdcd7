package MelraRel;

/**
 * Check constraint placed on a domain or column.
 * 
 */
public class CheckConstraint extends Constraint
{
    // Link to the sub-component
    private Expression expression;

    /**
     * CTOR
     * 
     * @param expression the expression
     */
    public CheckConstraint(Expression expression)
    {
        // Set constraint type
        super(ConstraintType.CHECK, null);

        // Store item
        this.expression = expression;
    }

    /**
     * Returns the expression
     * 
     * @return expression
     */
    public Expression getExpression()
    {
        // Returned as stored; null if the constructor was given null.
        return expression;
    }
}
