package MelraRel;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the table qualifiers of a select's column references: a qualifier naming a FROM table by
 * its name or by its alias (any case) becomes that table's name and alias, so every column of a
 * table names it the same way. Other qualifiers, and the columns of subqueries, are left alone.
 */
final class TableResolver implements ExpressionVisitor
{
    private final TableResolver parent;
    private final List<Exception> errors;
    private final List<TableReference> tables = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();

    TableResolver(TableResolver parent, List<Exception> errors)
    {
        this.parent = parent;
        this.errors = errors;
    }

    void resolve(SelectStatement select, Namespace namespace, Environment env)
    {
        try
        {
            collect(select.getFrom());
            ColumnList columns = select.getColumns();
            for (int i = 0; i < columns.size(); i++)
                columns.set(i, (SelectColumn)QueryTransforms.rewrite(columns.get(i), null, this));
            select.setWhere((Condition)QueryTransforms.rewrite(select.getWhere(), null, this));
            for (Condition on : conditions)
                QueryTransforms.rewrite(on, null, this);
            resolveAll(select.getGroupBy());
            resolveAll(select.getOrderBy());
        }
        catch (Exception e)
        {
            errors.add(e);
        }
    }

    private void resolveAll(NodeList<Expression> list) throws Exception
    {
        for (int i = 0; i < list.size(); i++)
            list.set(i, QueryTransforms.rewrite(list.get(i), null, this));
    }

    /** The named tables and the ON conditions of FROM, along its join chains and into parentheses. */
    private void collect(TableReference t)
    {
        for (; t != null; t = t.isJoined() ? t.getJoin().getTable() : null)
        {
            if (t.getName() != null)
                tables.add(t);
            if (t.isJoined())
                conditions.add(t.getJoin().getCondition());
            collect(t.getInner());
        }
    }

    /** The table the qualifier names by its alias, else by its name. */
    private TableReference find(TableReference qualifier)
    {
        for (TableReference t : tables)
            if (StringUtil.equalsIgnoreCase(t.getAlias(), qualifier.getAlias()))
                return t;
        for (TableReference t : tables)
            if (StringUtil.equalsIgnoreCase(t.getName(), qualifier.getName()))
                return t;
        return null;
    }

    @Override
    public boolean accepts(Expression expression, Expression parent)
    {
        return expression instanceof ColumnReference && ((ColumnReference)expression).getTable() != null
                && find(((ColumnReference)expression).getTable()) != null;
    }

    @Override
    public Expression rewrite(Expression expression, Expression parent)
    {
        TableReference t = find(((ColumnReference)expression).getTable());
        TableReference qualifier = TableReference.builder(t.getCatalog(), t.getSchema(), t.getName()).alias(t.getAlias()).build();
        return new ColumnBuilder().column((ColumnReference)expression).table(qualifier).build();
    }
}
