package MelraRel;

import java.util.List;

/**
 * Visits the nodes of a query. A visitor reaches the nodes nested in one through a ResultVisitor,
 * which calls visit for each; failures go into errors.
 */
public abstract class QueryVisitor
{
	protected final QueryVisitor previous;
	protected final List<Exception> errors;

	protected QueryVisitor(QueryVisitor previous, List<Exception> errors)
	{
		this.previous = previous;
		this.errors = errors;
	}

	public abstract void visit(SqlStatement node, ResolverContext cx, VisitorArgs arg)
		throws Exception;
}
