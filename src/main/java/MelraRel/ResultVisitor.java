/*
 * Walks a statement tree through QueryRewriter and reports each nested statement to the owning
 * QueryVisitor, passing a state value that is advanced at every node. The root handed to
 * visitSafely is the first node reached and is not reported. rewriteNode always returns false, so
 * subquery expressions come back as they were. Exceptions from the walk are collected in the
 * shared error list instead of being thrown.
 */
package MelraRel;

import java.util.List;

public final class ResultVisitor extends QueryRewriter
{

    public ResultVisitor(QueryVisitor owner, List<Exception> errorList, ResolverContext scope, VisitorArgs initialState)
    {
        first = true;
        visitor = owner;
        errors = errorList;
        context = scope;
        state = initialState;
    }

    public void visitSafely(SqlStatement node)
        throws OperationException
    {
        try
        {
            rewriteNode(node);
        }
        catch(Exception e)
        {
            // Any exception ends the walk and is appended to the list, which callers check
            // afterwards.
            errors.add(e);
        }
    }

    @Override
    protected Expression rewriteExpression(Expression expression)
        throws Exception
    {
        if(expression instanceof SubqueryExpression)
        {
            QueryStatement subquery = ((SubqueryExpression)expression).getQuery();
            if(rewriteNode(subquery))
                return new SubqueryExpression(subquery);
            else
                return expression;
        } else
        {
            return super.rewriteExpression(expression);
        }
    }

    @Override
    protected boolean rewriteNode(SqlStatement node)
        throws Exception
    {
        // Only the first node reached, the root, is skipped; every later node reaches the visitor.
        if(first)
            first = false;
        else
        {
            // The advanced state is stored back, so it builds up along the walk order for later
            // nodes.
            state = VisitorArgs.advance(state, node);
            visitor.visit(node, context, state);
        }
        super.rewriteNode(node);
        return false;
    }

    private final QueryVisitor visitor;
    private final List<Exception> errors;
    private final ResolverContext context;
    private VisitorArgs state;
    private boolean first;
}
