/*
 * Checks three rewrite passes over parsed statements. OperationExpressionVisitor folds function
 * calls on constants, such as NEGATE of 5, into literals in both arms of a compound statement,
 * recording failures in the shared errors list instead of throwing. TableAliasResolver makes every
 * column reference carry its table's real name and alias, also through parenthesised joins.
 * FormulaAliasRewriter replaces references to a select item's alias in WHERE and ORDER BY with
 * that item's expression. Each pass also reports which statements it accepts.
 */
package MelraRel;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class RewritePassesTest
{
    /**
     * Receives the errors the passes record; JUnit creates a fresh test instance, and so a fresh
     * list, for each test.
     */
    private final List<Exception> errors = new ArrayList<>();

    private static Literal number(String text)
    {
        return new Literal(new Token(TokenType.NUMBER, text));
    }

    private static NodeList<Expression> args(Expression... es)
    {
        NodeList<Expression> list = new NodeList<>();
        list.addAll(List.of(es));
        return list;
    }

    /**
     * Builds WHERE amount > NEGATE(5), whose right side the folding pass should turn into the
     * literal -5.
     */
    private static SelectStatement negatedFilter()
    {
        SelectStatement select = new SelectStatement();
        select.setWhere(new Comparison(new ColumnReference(null, "amount"), Operator.BIGGER,
                new FunctionCall("NEGATE", null, args(number("5")))));
        return select;
    }

    @Test
    void operationExpressionsOfSelectAndCompoundStatementsAreFolded()
    {
        OperationExpressionVisitor visitor = new OperationExpressionVisitor(null, errors);
        SelectStatement left = negatedFilter();
        SelectStatement right = negatedFilter();
        CompoundStatement union = new CompoundStatement(left, right);
        assertTrue(visitor.accepts(union));
        // A plain table reference is not a statement the visitor takes.
        assertFalse(visitor.accepts(TableReference.forName("t").build()));
        visitor.visit(union, StatementVisitor.VisitMode.Normal);
        for (SelectStatement s : List.of(left, right))
            assertEquals("-5", ((Comparison)s.getWhere()).getRight().getValue().text);

        SelectStatement broken = new SelectStatement();
        // A function call with no argument list cannot be folded; the visitor adds one entry to
        // errors and carries on.
        broken.getColumns().add(new FunctionCall("F", null, null));
        visitor.visit(broken, StatementVisitor.VisitMode.Normal);
        assertEquals(1, errors.size());
    }

    @Test
    void aFoldedSelectItemKeepsItsAlias()
    {
        SelectStatement select = negatedFilter();
        select.getColumns().add(new FunctionCall("NEGATE", "x", args(number("2"))));
        new OperationExpressionVisitor(null, errors).visit(select, StatementVisitor.VisitMode.Normal);
        // Folding replaces the item's expression but keeps the alias x.
        assertEquals("x", select.getColumns().get(0).getAlias());
        assertEquals("-2", select.getColumns().get(0).getExpression().getValue().text);
    }

    @Test
    void theOnOfAJoinAfterParenthesesIsResolved()
    {
        // The ON of the inner join links i and o; the ON of the outer join links c and o, where o
        // is defined only inside the parentheses.
        Comparison inner = new Comparison(new ColumnReference(TableReference.forName("i").build(), "oid"), Operator.EQUAL,
                new ColumnReference(TableReference.forName("o").build(), "id"));
        Comparison outer = new Comparison(new ColumnReference(TableReference.forName("c").build(), "id"), Operator.EQUAL,
                new ColumnReference(TableReference.forName("o").build(), "cid"));
        TableReference oi = QueryTransforms.join(TableReference.forName("Orders").alias("o").build(),
                TableReference.forName("Items").alias("i").build(), JoinType.INNER, false, false, inner);
        SelectStatement select = new SelectStatement();
        select.setFrom(QueryTransforms.join(TableReference.wrap(oi).build(), TableReference.forName("Customers").alias("c").build(),
                JoinType.INNER, false, false, outer));
        // o still resolves to Orders although its join is wrapped, and c resolves to Customers.
        new TableAliasResolver(null, errors).apply(select, null);
        assertEquals("Customers", ((ColumnReference)outer.getLeft()).getTable().getName());
        assertEquals("Orders", ((ColumnReference)outer.getRight()).getTable().getName());
    }

    @Test
    void tableAliasesAreResolvedSoColumnsNameTheirTablesAlike()
    {
        TableAliasResolver resolver = new TableAliasResolver(null, errors);
        SelectStatement select = new SelectStatement();
        TableReference items = TableReference.forName("Items").alias("i").build();
        Comparison on = new Comparison(new ColumnReference(TableReference.forName("i").build(), "oid"), Operator.EQUAL,
                new ColumnReference(TableReference.forName("Orders").build(), "id"));
        select.setFrom(QueryTransforms.join(TableReference.forName("Orders").alias("o").build(), items, JoinType.INNER,
                false, false, on));
        // ORDERS differs from the table name in case only and still gets the name Orders and the
        // alias o.
        select.getColumns().add(new ColumnReference(TableReference.forName("ORDERS").build(), "id"));
        assertTrue(resolver.accepts(select));
        // This pass refuses a compound statement.
        assertFalse(resolver.accepts(new CompoundStatement(select, select)));
        resolver.apply(select, null);

        ColumnReference id = (ColumnReference)select.getColumns().get(0);
        assertEquals("Orders", id.getTable().getName());
        assertEquals("o", id.getTable().getAlias());
        Comparison join = (Comparison)select.getFrom().getJoin().getCondition();
        // i resolves to Items, and Orders, named directly, gains its alias o.
        assertEquals("Items", ((ColumnReference)join.getLeft()).getTable().getName());
        assertEquals("o", ((ColumnReference)join.getRight()).getTable().getAlias());
    }

    @Test
    void formulaAliasesAreResolvedInQueriesWithColumns()
    {
        FormulaAliasRewriter rewriter = new FormulaAliasRewriter(null, errors);
        SelectStatement select = new SelectStatement();
        FunctionCall total = new FunctionCall("ROUND", null, args(new ColumnReference(null, "price")));
        select.getColumns().add(new AliasedColumn("total", total));
        select.getColumns().add(new AliasedColumn("p", new ColumnReference(null, "price")));
        // TOTAL differs from the alias total in case only and is still replaced.
        select.setWhere(new Comparison(new ColumnReference(null, "TOTAL"), Operator.BIGGER, number("1")));
        select.getOrderBy().add(new ColumnReference(null, "total"));
        select.getOrderBy().add(new ColumnReference(null, "p"));
        assertTrue(rewriter.isApplicable(select));
        // A select without columns has no alias to rewrite.
        assertFalse(rewriter.isApplicable(new SelectStatement()));
        rewriter.apply(select, null);

        // The same FunctionCall object, not a copy, is put in WHERE and in the first ORDER BY
        // entry, while the reference to the plain column alias p keeps the name p.
        assertSame(total, ((Comparison)select.getWhere()).getLeft());
        assertSame(total, select.getOrderBy().get(0));
        assertEquals("p", select.getOrderBy().get(1).getName());
    }
}
