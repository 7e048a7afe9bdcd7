/*
 * Visits only ptb nodes. A vtb is handled by visiting both of the parts returned by r() and v().
 * Any other ptb is walked as a utb with a ResultVisitor, and its f() list is then cleared when it
 * holds a single dsb whose c() array is empty.
 */
package MelraRel;

import java.util.List;

class SelectFilterVisitor extends dmd
{

    public SelectFilterVisitor(dmd parent, List<Exception> errors)
    {
        super(parent, errors);
    }

    @Override
    public void a(wtb node, znb context, old state)
        throws Exception
    {
        if(!(node instanceof ptb))
            return;
        if(node instanceof vtb)
        {
            a(((vtb)node).r(), context, state);
            a(((vtb)node).v(), context, state);
            return;
        }
        utb query = (utb)node;
        (new ResultVisitor(this, b, context, state)).visitSafely(query);
        if(query.f() != null && query.f().size() == 1 && (query.f().get(0) instanceof dsb) && ((dsb)query.f().get(0)).c().length == 0)
            query.f().clear();
    }
}
