package MelraRel;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Resolves the formula aliases of a select list: a column that is not qualified by a table and is
 * named like a formula item (an item with an alias whose expression is not a plain column, as
 * price * qty AS total) becomes that formula in WHERE, GROUP BY and ORDER BY. Each side of a
 * compound query is resolved with its own select list.
 */
final class FormulaAliasResolver
{
    private final FormulaAliasResolver parent;
    private final List<Exception> errors;

    FormulaAliasResolver(FormulaAliasResolver parent, List<Exception> errors)
    {
        this.parent = parent;
        this.errors = errors;
    }

    void resolve(SqlStatement node, MetadataContext metadata, RewriteContext ctx)
    {
        try
        {
            resolve(node);
        }
        catch (Exception e)
        {
            errors.add(e);
        }
    }

    private void resolve(SqlStatement node) throws Exception
    {
        if (node instanceof CompoundStatement)
        {
            resolve(((CompoundStatement)node).getLeft());
            resolve(((CompoundStatement)node).getRight());
            return;
        }
        if (!(node instanceof SelectStatement))
            return;
        SelectStatement select = (SelectStatement)node;
        Map<String, Expression> formulas = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (SelectColumn item : select.getColumns())
        {
            Expression formula = item instanceof AliasedColumn ? item.getExpression() : item;
            if (item.hasAlias() && !(formula instanceof ColumnReference))
                formulas.putIfAbsent(item.getAlias(), formula);
        }
        if (formulas.isEmpty())
            return;
        ExpressionVisitor byAlias = new ExpressionVisitor()
        {
            @Override
            public boolean accepts(Expression expression, Expression parent)
            {
                return expression instanceof ColumnReference && ((ColumnReference)expression).getTable() == null
                        && formulas.containsKey(expression.getName());
            }

            @Override
            public Expression rewrite(Expression expression, Expression parent)
            {
                return formulas.get(expression.getName());
            }
        };
        select.setWhere((Condition)QueryTransforms.rewrite(select.getWhere(), null, byAlias));
        for (NodeList<Expression> list : List.of(select.getGroupBy(), select.getOrderBy()))
            for (int i = 0; i < list.size(); i++)
                list.set(i, QueryTransforms.rewrite(list.get(i), null, byAlias));
    }
}
