/*
 * Rewrite rule that runs FormulaAliasResolver over a statement, applying only to query statements
 * that have at least one column.
 */
package MelraRel;

import java.util.List;

final class FormulaAliasRewriter extends RewriteRule
{

	public FormulaAliasRewriter(MetadataContext mc, List<Exception> errorMsgs)
	{
		super(RewriteKind.FormulaAlias, mc, errorMsgs);
	}

	@Override
	public void apply(SqlStatement tn, RewriteContext ctx)
	{
		(new FormulaAliasResolver(null, errors)).resolve(tn, metadata, ctx);
	}

	@Override
	protected boolean isApplicable(SqlStatement tn)
	{
		if(!(tn instanceof QueryStatement))
			return false;
		else
			return tn.getColumns().size() != 0;
	}
}
