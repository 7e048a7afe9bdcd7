/*
 * Rewrites queries so that select items, expressions and table sources holding aggregate calls or
 * sub-queries are handed to an AggregateRewriter visitor. containsAggregate and
 * containsAggregateCondition walk function arguments and comparison or logical operands to decide
 * whether an item needs that rewrite. rewriteSource recurses through nested sub-queries with a
 * fresh rewriter, then through inner sources and join clauses, and builds a new TableReference
 * only when something changed. rewriteItem also moves a NEGATE out of a single-argument case
 * aggregate, swapping MIN and MAX.
 */
package MelraRel;

/**
 * A rewriter for select items and expressions that contain aggregate
 * expressions or sub-queries.
 */
class AggregateItemRewriter extends QueryRewriter
{

	/**
	 * Returns true for an aggregate or sub-query node. It searches function-call arguments depth
	 * first and stops at the first hit, and it hands conditions to containsAggregateCondition. Any
	 * other expression type counts as free of aggregates; for example f(1, g(SUM(x))) is true
	 * through the nested call.
	 */
	private static boolean containsAggregate(Expression expression)
	{
		boolean containsAggregate = false;
		
		if ( expression instanceof AggregateExpression )
		{
			containsAggregate = true;
		}
		else if ( expression instanceof SubqueryExpression )
		{
			containsAggregate = true;
		}
		else if ( expression instanceof FunctionCall )
		{
			for (Expression child : ((FunctionCall) expression).getArguments()) 
			{
				// Null argument slots are skipped, not treated as a hit.
				if ( child == null ) continue;
				
				containsAggregate = containsAggregate(child);
				if ( containsAggregate )
					return containsAggregate;
			}
		}
		
		else if ( expression instanceof Condition )
		{
			containsAggregate = containsAggregateCondition( (Condition) expression );
		}
		
		return containsAggregate;
	}
	
	
	/**
	 * Only Comparison and LogicalCondition are inspected. A logical operand is checked only when
	 * it is a Condition or a FunctionCall, and each later check runs only while nothing has been
	 * found.
	 */
	private static boolean containsAggregateCondition(Condition condition)
	{
		boolean containsAggregate = false;
		
		if ( condition instanceof Comparison )
		{
			Comparison test = (Comparison)condition;
			Expression expr1 = test.getLeft();
			Expression expr2 = test.getRight();
			
			if ( containsAggregate(expr1) 
					|| containsAggregate(expr2) )
			{
				containsAggregate = true;
			}		
		}
		else if ( condition instanceof LogicalCondition )
		{
			LogicalCondition jc = (LogicalCondition)condition;
			if ( jc.getLeft() instanceof Condition )
			{
				containsAggregate = containsAggregateCondition(
						(Condition)jc.getLeft() );
			}
			
			if ( !containsAggregate && jc.getLeft() instanceof FunctionCall )
			{
				containsAggregate = containsAggregate(jc.getLeft());
			}
			
			if ( !containsAggregate && jc.getRight() instanceof Condition )
			{
				containsAggregate = containsAggregateCondition(
						(Condition)jc.getRight() );
			}
			
			if ( !containsAggregate && jc.getRight() instanceof FunctionCall )
			{
				containsAggregate = containsAggregate(jc.getRight());
			}
		}
		
		return containsAggregate;
	}
	
	@Override
	protected TableReference rewriteSource(TableReference spec) throws Exception 
	{
		SelectStatement selection = spec.getSubquery();
		TableReference from = spec.getInner();
		JoinClause join = spec.getJoin();
		boolean changed = false;
		
		// A sub-query gets its own rewriter over its own scope. The returned flag marks this spec
		// for rebuilding, even though the builder below receives the same selection object.
		if ( selection != null ) 
		{
			AggregateItemRewriter checker = new AggregateItemRewriter();
			changed = checker.rewriteScope(new SelectScope(selection));	
		}
		
		if ( from != null )
		{
			TableReference newFrom = rewriteSource(from);
			// Identity comparison: a recursive call that made no change returns the same
			// reference, so only a real rewrite sets changed.
			if (newFrom != from)
			{
				from = newFrom;
				changed = true;
			}
		}
		
		if ( join != null )
		{
			TableReference newJoinLeft = rewriteSource(join.getTable());
			Condition newJoinOn = rewriteCondition(join.getCondition());
			
			if ( newJoinLeft != join.getTable() || newJoinOn != join.getCondition() )
			{
				join = new JoinClause(join.getJoinType(), newJoinLeft, newJoinOn, 
						join.getUsing(), join.getHint() );
				changed = true;
			}
		}
		
		// An unchanged source is returned as the same object, which is what the identity checks in
		// the recursive calls above depend on.
		if ( changed )
		{
			spec = TableReference.builder( spec.getCatalog(), spec.getSchema(), spec.getName() )
						.alias( spec.getAlias() )
						.with(join).with(from).with(selection)
						.with( spec.getHints() ).with( spec.getOptions() )
						.with( spec.getAttributes() )
						.build();
		}
		
		return spec;
	}
	
	
	@Override
	protected Expression rewriteExpression(Expression expression) throws Exception 
	{
		// Sub-query expressions are rewritten whole by the visitor; every other expression takes
		// the base class path.
		if ( expression instanceof SubqueryExpression) 
		{
			AggregateRewriter rewriter = new AggregateRewriter();
			rewriter.visit(expression);
			
			return rewriter.getResult();
		}
		
		return super.rewriteExpression(expression);
	}
	
	@Override
	protected SelectColumn rewriteItem(SelectColumn item) throws Exception 
	{
		// if this column contains an aggregate function call, rewrite it so 
        // that the column does not.
		if ( containsAggregate(item) )
		{
			// The item itself holds an aggregate, so the visitor result replaces it and must be
			// castable to SelectColumn.
			AggregateRewriter rewriter = new AggregateRewriter();
			rewriter.visit( item );
	
			return (SelectColumn) rewriter.getResult();
		}
		 // if this column is an alias for an aggregate function call then rewrite appropriately
        else if ( item.getExpression() != null && containsAggregate(item.getExpression()) )
        {
        	// Only the inner expression is rewritten, then re-wrapped under the item's original
        	// name so the column keeps its label.
        	AggregateRewriter rewriter = new AggregateRewriter();
			rewriter.visit( item.getExpression() );
	
            return new AliasedColumn(item.getName(), rewriter.getResult());               
        }
       
        // Aggregation of a case statement: a negated argument swaps MIN and MAX
        // and the negation is moved outside of the aggregate.
        else if ( CaseAggregates.isCaseAggregate(item) )
        {
        	FunctionCall caseItem = (FunctionCall) item;
        	
        	// Only a single NEGATE argument is rewritten. MIN(-x) becomes -MAX(x), MAX(-x) becomes
        	// -MIN(x), and any other aggregate but COUNT keeps its name, so SUM(-x) becomes -SUM(x).
        	if ( 1 == caseItem.getArguments().size() && caseItem.getArguments().get(0 )instanceof FunctionCall ) 
        	{
        		FunctionCall innerCall = (FunctionCall) caseItem.getArguments().get(0);
        		if ( StringUtil.equalsIgnoreCase("NEGATE", innerCall.getName()) && !StringUtil.equalsIgnoreCase("COUNT", caseItem.getName()) )
        		{
        			// Assumes the NEGATE call has at least one argument; its first one becomes the
        			// aggregate's new argument.
        			Expression newCaseArg = innerCall.getArguments().get(0);
        			if ( StringUtil.equalsIgnoreCase("MIN", caseItem.getName() ))
        			{
        				caseItem = new FunctionCall("MAX", caseItem.getQuantifier(), 
        						caseItem.getArguments() );
        				caseItem.getArguments().set(0, newCaseArg);
        			} 
        			else if( StringUtil.equalsIgnoreCase("MAX", caseItem.getName() ))
        			{
        				caseItem = new FunctionCall("MIN", caseItem.getQuantifier(), 
        						caseItem.getArguments() );
        				caseItem.getArguments().set(0, newCaseArg);
        			}
        			else
        			{
        				// For aggregates other than MIN and MAX, the original item's argument list
        				// is changed in place and its name is kept.
        				caseItem.getArguments().set(0, newCaseArg);
        			}
        			
        			// swap caseItem with innerCall
        			innerCall.getArguments().set(0, caseItem);
        			
        			// innerCall's list now holds the aggregate, so the new NEGATE wraps it,
        			// carrying the item's alias so the column name survives and the aggregate's
        			// quantifier.
        			return new FunctionCall("NEGATE", item.getAlias(), innerCall.getArguments(), caseItem.getQuantifier(), null);        				
        		}        			
        	}        	        	

        	// A case aggregate whose argument is not a single NEGATE call, or whose name is COUNT,
        	// falls back to the base rewrite.
        	return super.rewriteItem(item);
        }
        
		// Items with no aggregate that are not case aggregates are returned unchanged.
		return item;
	}	
}
