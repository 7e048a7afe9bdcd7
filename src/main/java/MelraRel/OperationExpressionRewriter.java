package MelraRel;

/**
 * Rewrites the operation expressions of a statement. The tree writes an operator as a call of its
 * name, as unary minus is NEGATE(x); a NEGATE of a number literal is folded into the negative
 * literal, so a filter such as amount > -5 compares a column with a constant.
 */
final class OperationExpressionRewriter extends QueryRewriter
{
    void rewrite(StatementReference reference) throws Exception
    {
        rewriteNode(reference.getStatement());
    }

    @Override
    protected Expression rewriteExpression(Expression expression) throws Exception
    {
        expression = super.rewriteExpression(expression);
        if (!(expression instanceof FunctionCall) || !StringUtil.equalsIgnoreCase("NEGATE", expression.getName()))
            return expression;
        NodeList<Expression> args = ((FunctionCall)expression).getArguments();
        if (args.size() != 1 || !(args.get(0) instanceof Literal) || args.get(0).getValue().type != TokenType.NUMBER)
            return expression;
        String number = args.get(0).getValue().text;
        return new Literal(new Token(TokenType.NUMBER, number.startsWith("-") ? number.substring(1) : "-" + number));
    }
}
