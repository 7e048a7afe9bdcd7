/*
 * Each aliased select column holding a subquery whose WHERE is an AND of comparisons on the
 * subquery's table is moved into the FROM as a grouped nested query, joined on that WHERE and read
 * back by alias. Compound statements recurse into both sides, and an outer query with any GROUP BY
 * is left as it is once its subqueries are resolved. aliasCounter names the joined queries
 * NESTED_QUERY1, NESTED_QUERY2 and so on, across every visit made by one instance.
 */
package MelraRel;

import java.util.List;

// Rewrites aggregate subqueries in the select list as LEFT joins against nested queries
public class NestedQueryRewriter extends QueryRewriter
{

	private int aliasCounter;

	public NestedQueryRewriter(QueryRewriter parent, List<Exception> errors)
	{
		super(parent, errors);
		aliasCounter = 1;
	}

	@Override
	public void visit(SqlStatement node, MetadataContext mc, RewriteContext ctx)
		throws Exception
	{
		if(!(node instanceof QueryStatement))
			return;
		if(node instanceof CompoundStatement)
		{
			visit(((CompoundStatement)node).getLeft(), mc, ctx);
			visit(((CompoundStatement)node).getRight(), mc, ctx);
			return;
		}
		SelectStatement sel = (SelectStatement)node;
		SubqueryResolver subqueryResolver = new SubqueryResolver(this, errors, mc, ctx);
		// Subqueries are resolved first, even when the GROUP BY check below then stops the
		// rewrite.
		subqueryResolver.resolve(sel);
		NodeList groupBy = sel.getGroupBy();
		if(groupBy != null && groupBy.size() > 0)
			return;
		NodeList<SelectColumn> columns = sel.getColumns();
		for(int i = 0; i < columns.size(); i++)
		{
			SelectColumn src = columns.get(i);
			if(!(src instanceof AliasedColumn) || !(src.getExpression() instanceof SubqueryExpression))
				continue;
			AliasedColumn alias = (AliasedColumn)src;
			SubqueryExpression rel = (SubqueryExpression)alias.getExpression();
			QueryStatement subquery = rel.getQuery();
			TableReference fromRel = sel.getFrom();
			TableReference from = subquery.getFrom();
			NodeList<SelectColumn> joinColumns = new NodeList<>();
			// A subquery with no WHERE, or with OR or NOT anywhere in it, or with no comparison
			// naming its own table, stays unchanged.
			if(!collectJoinColumns(subquery.getWhere(), from, joinColumns))
				continue;
			NodeList<SelectColumn> subqueryColumns = subquery.getColumns();
			// Only the subquery's first column is rewritten.
			SelectColumn currentAggregation = subqueryColumns.get(0);
			String orgAlias = alias.hasAlias() ? alias.getAlias() : null;
			boolean isCount = false;
			// An aggregate is kept and renamed to the outer alias; any other column is wrapped in
			// MAX, so the grouped query returns one value per join key.
			if(isAggregateFunction(currentAggregation))
			{
				FunctionCall function = (FunctionCall)currentAggregation;
				if(StringUtil.equalsIgnoreCase("COUNT", function.getName()) || StringUtil.equalsIgnoreCase("COUNT_BIG", function.getName()))
					isCount = true;
				if(orgAlias != null)
					subqueryColumns.set(0, new FunctionCall(function.getName(), orgAlias, function.getArguments(), function.getQuantifier(), function.getOver()));
				else
					orgAlias = currentAggregation.getAlias();
			} else
			{
				NodeList args = new NodeList();
				args.add(subqueryColumns.get(0));
				if(orgAlias == null)
					orgAlias = FunctionCall.defaultAlias("MAX", args);
				subqueryColumns.set(0, new FunctionCall("MAX", orgAlias, args));
			}
			// The WHERE becomes the join condition: its references to the subquery table are
			// renamed to the nested alias, and the join columns are added to the select list and
			// GROUP BY so they can be matched.
			Condition subquerycond = subquery.getWhere();
			subquery.setWhere(null);
			subqueryColumns.addAll(joinColumns);
			for(int j = 0; j < joinColumns.size(); j++)
				subquery.getGroupBy().add(joinColumns.get(j));

			// Once regrouped, a positive limit would cap groups rather than rows, so it is
			// dropped.
			if(subquery.getLimit() > 0)
				subquery.setLimit(null);
			String nestedQueryName = "NESTED_QUERY" + aliasCounter++;
			TableReference nestedQuery = (new TableReference.Builder(subquery)).alias(nestedQueryName).build();
			Condition leftcond = (Condition)QueryTransforms.rewrite(subquerycond, null, new TableRenamer(from, TableReference.forName(nestedQueryName).build()));
			// Each rewritten column wraps the current FROM again, so two such columns give (FROM
			// LEFT JOIN NESTED_QUERY1) LEFT JOIN NESTED_QUERY2.
			sel.setFrom(QueryTransforms.join(fromRel, nestedQuery, JoinType.LEFT, false, false, leftcond));
			// A COUNT read through a LEFT join is null for unmatched rows, so it goes through a
			// CASE that yields 0 instead.
			if(isCount)
				columns.set(i, buildCountCase(nestedQueryName, orgAlias));
			else
				columns.set(i, new ColumnReference(TableReference.forName(nestedQueryName).build(), orgAlias));
		}

	}

	/**
	 * True only for a function call whose name FunctionRegistry lists as an aggregate.
	 */
	private boolean isAggregateFunction(SelectColumn src)
	{
		if(!(src instanceof FunctionCall))
			return false;
		FunctionCall fc = (FunctionCall)src;
		if(FunctionRegistry.isAggregate(fc.getName()))
			return true;
		return false;
	}

	/**
	 * AND and parentheses recurse and OR or NOT reject; for a comparison, each side that is a
	 * column qualified by the table's alias, compared without case, is collected. Example, with
	 * subquery table t: o.id = t.oid AND t.x = 5 collects t.oid and t.x. It is true only while
	 * something has been collected, so a null condition returns false.
	 */
	private boolean collectJoinColumns(Expression cd, TableReference table, NodeList<SelectColumn> candidates)
	{
		if(cd instanceof AndCondition)
		{
			AndCondition top = (AndCondition)cd;
			if(!collectJoinColumns(top.getLeft(), table, candidates))
				return false;
			if(!collectJoinColumns(top.getRight(), table, candidates))
				return false;
		} else
		{
			if(cd instanceof OrCondition)
				return false;
			if(cd instanceof NotCondition)
				return false;
			if(cd instanceof GroupCondition)
			{
				GroupCondition group = (GroupCondition)cd;
				if(!collectJoinColumns(group.getInner(), table, candidates))
					return false;
			} else
			if(cd instanceof Comparison)
			{
				Comparison comparison = (Comparison)cd;
				if((comparison.getLeft() instanceof ColumnReference) && ((ColumnReference)comparison.getLeft()).getTable() != null)
				{
					ColumnReference column = (ColumnReference)comparison.getLeft();
					if(StringUtil.equalsIgnoreCase(table.getAlias(), column.getTable().getAlias()))
						candidates.add(column);
				}
				if((comparison.getRight() instanceof ColumnReference) && ((ColumnReference)comparison.getRight()).getTable() != null)
				{
					ColumnReference column = (ColumnReference)comparison.getRight();
					if(StringUtil.equalsIgnoreCase(table.getAlias(), column.getTable().getAlias()))
						candidates.add(column);
				}
			}
		}
		if(candidates.isEmpty())
			return false;
		else
			return true;
	}

	/**
	 * Arguments in order: a leading null, the IS NOT NULL test on the nested column, that column,
	 * then literal 0; the result keeps the original alias.
	 */
	private FunctionCall buildCountCase(String nestedquery, String orgAlias)
	{
		NodeList args = new NodeList();
		ColumnReference column = new ColumnReference(TableReference.forName(nestedquery).build(), orgAlias);
		Comparison cond = new Comparison(column, Operator.IS_NOT, Literal.nullValue());
		args.add(null);
		args.add(cond);
		args.add(column);
		args.add(new Literal(new Token(TokenType.NUMBER, "0")));
		return new FunctionCall("CASE", orgAlias, args);
	}
}
