package MelraRel;

import java.util.List;

/**
 * Hands the subqueries of a select (in FROM and in the select list) to the owning rewriter first,
 * so inner queries are rewritten before the query that holds them. Failures go to errors.
 */
final class SubqueryResolver {
    private final QueryRewriter owner;
    private final List<Exception> errors;
    private final MetadataContext mc;
    private final RewriteContext ctx;

    SubqueryResolver(QueryRewriter owner, List<Exception> errors, MetadataContext mc, RewriteContext ctx) {
        this.owner = owner;
        this.errors = errors;
        this.mc = mc;
        this.ctx = ctx;
    }

    void resolve(SelectStatement select) {
        for (TableReference t = select.getFrom(); t != null; t = t.isJoined() ? t.getJoin().getTable() : null) {
            visit(t.getSubquery());
        }
        for (SelectColumn item : select.getColumns()) {
            Expression e = item instanceof AliasedColumn ? item.getExpression() : item;
            if (e instanceof SubqueryExpression) {
                visit(((SubqueryExpression) e).getQuery());
            }
        }
    }

    private void visit(QueryStatement query) {
        if (query == null) {
            return;
        }
        try {
            owner.visit(query, mc, ctx);
        } catch (Exception e) {
            errors.add(e);
        }
    }
}
