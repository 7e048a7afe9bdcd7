/*
 * Names a select-list expression; getName and getAlias both return the alias, and getExpression
 * returns the wrapped expression.
 */
package MelraRel;

/** An expression of the select list given a name: expression AS alias. */
public class AliasedColumn extends SelectColumn {
    private final String alias;
    private Expression expression;

    public AliasedColumn(String alias, Expression expression) {
        this.alias = alias;
        this.expression = expression;
    }

    @Override
    public String getName() {
        return alias;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public Expression getExpression() {
        return expression;
    }

    /**
     * Replaces the wrapped expression in place with the mapper's result and returns this same
     * node, so the alias is kept.
     */
    @Override
    public Expression rewriteChildren(Mapper mapper) throws Exception {
        expression = mapper.apply(expression);
        return this;
    }
}
