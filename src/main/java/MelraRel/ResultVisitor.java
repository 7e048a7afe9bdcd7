package MelraRel;

import java.util.List;

public final class ResultVisitor extends atb
{

    public ResultVisitor(dld owner, List<Exception> errorList, znb scope, old initialState)
    {
        first = true;
        visitor = owner;
        errors = errorList;
        context = scope;
        state = initialState;
    }

    /**
     * Exceptions are collected into errors instead of being thrown, so one failing query does not
     * stop the caller.
     */
    public void visitSafely(wtb node)
        throws jse
    {
        try
        {
            d(node);
        }
        catch(Exception e)
        {
            errors.add(e);
        }
    }

    @Override
    protected drb a(drb expression)
        throws Exception
    {
        if(expression instanceof xtb)
        {
            ptb subquery = ((ytb)expression.l()).c();
            if(d(subquery))
                return new xtb(expression.d(), expression.m(), new ytb(subquery));
            else
                return expression;
        } else
        {
            return super.a(expression);
        }
    }

    @Override
    protected boolean d(wtb node)
        throws Exception
    {
        // The root passed to visitSafely is skipped. Only nested nodes get an advanced state and a
        // callback.
        if(first)
            first = false;
        else
        {
            // state is never restored after a node, so later nodes see the state left by earlier
            // ones.
            state = old.a(state, node);
            visitor.a(node, context, state);
        }
        super.d(node);
        return false;
    }

    private final dld visitor;
    private final List<Exception> errors;
    private final znb context;
    private old state;
    private boolean first;
}
