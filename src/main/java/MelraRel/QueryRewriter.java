package MelraRel;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the SQL tree and rewrites it. Each hook returns its node, or the node that replaces it;
 * expressions are changed in place below the node handed in. Subclasses override the hooks.
 */
public class QueryRewriter {
    protected final QueryRewriter parent;
    protected final List<Exception> errors;

    public QueryRewriter() {
        this(null, new ArrayList<>());
    }

    public QueryRewriter(QueryRewriter parent, List<Exception> errors) {
        this.parent = parent;
        this.errors = errors;
    }

    public void visit(SqlStatement node, MetadataContext mc, RewriteContext ctx) throws Exception {
        rewriteNode(node);
    }

    /** Rewrites a node and the nodes below it; true when something was replaced. */
    protected boolean rewriteNode(SqlStatement node) throws Exception {
        boolean changed = false;
        if (node instanceof SelectStatement) {
            changed = rewriteScope(new SelectScope((SelectStatement) node));
        } else if (node instanceof CompoundStatement) {
            changed = rewriteNode(((CompoundStatement) node).getLeft());
            changed |= rewriteNode(((CompoundStatement) node).getRight());
        } else if (node instanceof JoinGroup) {
            changed = rewriteNode(((JoinGroup) node).getLeft());
            changed |= rewriteNode(((JoinGroup) node).getRight());
        } else if (node instanceof TableJoin) {
            NodeList<TableReference> tables = ((TableJoin) node).getTables();
            for (int i = 0; i < tables.size(); i++) {
                changed |= rewriteNode(tables.get(i));
            }
        } else if (node instanceof TableReference) {
            changed = rewriteSource((TableReference) node) != node;
        }
        return changed;
    }

    /** Rewrites the select list, FROM and WHERE of a select; true when something was replaced. */
    public boolean rewriteScope(SelectScope scope) throws Exception {
        SelectStatement select = scope.getSelect();
        boolean changed = false;
        ColumnList columns = select.getColumns();
        for (int i = 0; i < columns.size(); i++) {
            SelectColumn item = rewriteItem(columns.get(i));
            if (item != columns.get(i)) {
                columns.set(i, item);
                changed = true;
            }
        }
        if (select.getFrom() != null) {
            // in parentheses, so that the first table reaches rewriteNode as a joined one does
            TableReference from = rewriteSource(TableReference.wrap(select.getFrom()).build()).getInner();
            if (from != select.getFrom()) {
                select.setFrom(from);
                changed = true;
            }
        }
        Condition where = rewriteCondition(select.getWhere());
        if (where != select.getWhere()) {
            select.setWhere(where);
            changed = true;
        }
        return changed;
    }

    /** Walks the subquery, inner reference and join of a table reference. */
    protected TableReference rewriteSource(TableReference spec) throws Exception {
        if (spec.getSubquery() != null) {
            rewriteNode(spec.getSubquery());
        }
        if (spec.getInner() != null) {
            rewriteNode(spec.getInner());
        }
        if (spec.getJoin() != null) {
            rewriteNode(spec.getJoin().getTable());
            rewriteCondition(spec.getJoin().getCondition());
        }
        return spec;
    }

    protected Expression rewriteExpression(Expression expression) throws Exception {
        if (expression instanceof SubqueryExpression) {
            rewriteNode(((SubqueryExpression) expression).getQuery());
            return expression;
        }
        return expression == null ? null : expression.rewriteChildren(this::rewriteExpression);
    }

    protected SelectColumn rewriteItem(SelectColumn item) throws Exception {
        Expression e = rewriteExpression(item);
        return e instanceof SelectColumn ? (SelectColumn) e : new AliasedColumn(item.getAlias(), e);
    }

    protected Condition rewriteCondition(Condition condition) throws Exception {
        return (Condition) rewriteExpression(condition);
    }
}
