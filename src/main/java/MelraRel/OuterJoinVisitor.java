/*
 * Handles join nodes only and recurses through join groups into both sides. For a table join it
 * first runs a ResultVisitor over it; then, when JoinAnalysis says nesting is needed, it folds the
 * table list into a single nested join of the configured type, replaces the list with that one
 * reference, and restores the update info read before the fold.
 */
package MelraRel;

import java.util.List;

public class OuterJoinVisitor extends QueryVisitor
{
	private JoinType joinType = null;
	
	public OuterJoinVisitor(QueryVisitor prev, List<Exception> errors, JoinType joinType)
	{
		super(prev, errors);
		this.joinType  = joinType;
	}
	
	@Override
	public void visit(SqlStatement node, ResolverContext cx, VisitorArgs arg)
		throws Exception
	{
		if (!(node instanceof JoinNode))
			return;
		
		if (node instanceof JoinGroup)
		{
			visit(((JoinGroup)node).getLeft(), cx, arg);
			visit(((JoinGroup)node).getRight(), cx, arg);
			return;
		}
		TableJoin join = (TableJoin)node;
		ResultVisitor result = new ResultVisitor(this, errors, cx, arg);
		result.visitSafely(join);
		
		if (!JoinAnalysis.needsNesting(join))
			return;

		NodeList tables = join.getTables();
		
		// fold the table list from the end into a single nested join
		UpdateInfo  update = node.getUpdate();
		// Folds from the right. For tables [A, B, C], the loop builds join(B, C) and then join(A,
		// join(B, C)). For LEFT, RIGHT or FULL joins, a right side that is already joined is
		// wrapped before it is joined again.
		TableReference current = (TableReference)tables.get(tables.size() - 1);
		for (int i = tables.size() - 1; i >= 1; i--)
		{
			TableReference next = (TableReference)tables.get(i - 1);
			
			boolean outer = false;
			if (joinType == JoinType.LEFT || joinType == JoinType.RIGHT ||
					joinType == JoinType.FULL)
				outer = true;
			
			if (current.isJoined() && outer)
				current = TableReference.wrap(current).build();
			
			current = QueryTransforms.join(next, current,joinType, false, false, null);
		}
		NodeList newTables = new NodeList();
		newTables.add(current);
		join.setTables(newTables);
		// Sets back the update info that was read before the table list was replaced.
		join.setUpdate(update);
	}
	
}
