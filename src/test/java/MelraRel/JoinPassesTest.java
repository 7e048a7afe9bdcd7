/*
 * Tests the join rewriting and traversal passes on hand-built query trees. OuterJoinVisitor folds
 * a TableJoin's table list into one chain of joins, and RightJoinVisitor turns right joins into
 * left joins. ResultVisitor feeds nested nodes to a recording QueryVisitor, whose errors land in
 * the shared errors list. Helpers build unjoined table references and id equality conditions.
 */
package MelraRel;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class JoinPassesTest
{
    private final List<Exception> errors = new ArrayList<>();

    private static TableReference table(String name)
    {
        return TableReference.forName(name).build();
    }

    /**
     * Tables go into the list in argument order, and none of them is joined.
     */
    private static TableJoin tableJoin(String... names)
    {
        NodeList<TableReference> tables = new NodeList<>();
        for (String n : names)
            tables.add(table(n));
        return new TableJoin(tables);
    }

    /**
     * The condition compares the id column of the first table with that of the second.
     */
    private static Comparison eq(String t1, String t2)
    {
        return new Comparison(new ColumnReference(table(t1), "id"), Operator.EQUAL, new ColumnReference(table(t2), "id"));
    }

    @Test
    void outerJoinFoldsFromTheRightWrappingAJoinedRightSide() throws Exception
    {
        TableJoin join = tableJoin("A", "B", "C");
        UpdateInfo update = new UpdateInfo();
        join.setUpdate(update);
        // With LEFT, the list A, B, C folds from the right. B and C join first, and that pair, in
        // parentheses, becomes A's left-joined table, leaving A as the list's only entry. The
        // update set on the join before the visit survives it.
        new OuterJoinVisitor(null, errors, JoinType.LEFT).visit(new JoinGroup(join, tableJoin("D")), null, null);
        assertEquals(1, join.getTables().size());
        TableReference a = join.getTables().get(0);
        assertEquals(JoinType.LEFT, a.getJoin().getJoinType());
        TableReference bc = a.getJoin().getTable().getInner();
        assertEquals("B", bc.getName());
        assertEquals("C", bc.getJoin().getTable().getName());
        assertSame(update, join.getUpdate());
    }

    @Test
    void innerJoinChainsWithoutWrappingAndASingleTableIsLeftAlone() throws Exception
    {
        TableJoin join = tableJoin("A", "B", "C");
        // INNER links each table straight to the next, A to B to C, without a parenthesised group.
        new OuterJoinVisitor(null, errors, JoinType.INNER).visit(join, null, null);
        TableReference b = join.getTables().get(0).getJoin().getTable();
        assertEquals("B", b.getName());
        assertEquals(JoinType.INNER, b.getJoin().getJoinType());

        TableJoin single = tableJoin("A");
        NodeList<TableReference> tables = single.getTables();
        // One table gives nothing to join, so the same list object stays and its table is not
        // joined.
        new OuterJoinVisitor(null, errors, JoinType.LEFT).visit(single, null, null);
        assertSame(tables, single.getTables());
        assertFalse(single.getTables().get(0).isJoined());
    }

    @Test
    void resultVisitorVisitsNestedNodesOnlyAndCollectsErrors()
    {
        SelectStatement sub1 = new SelectStatement();
        SelectStatement sub2 = new SelectStatement();
        SelectStatement root = new SelectStatement();
        root.getColumns().add(new SubqueryExpression(sub1));
        root.setWhere(new Comparison(new ColumnReference(null, "x"), Operator.IN, new SubqueryExpression(sub2)));
        List<SqlStatement> seen = new ArrayList<>();
        List<Integer> depths = new ArrayList<>();
        QueryVisitor recorder = new QueryVisitor(null, errors)
        {
            @Override
            public void visit(SqlStatement node, ResolverContext cx, VisitorArgs arg) throws Exception
            {
                seen.add(node);
                depths.add(arg.getDepth());
                if (node == sub2)
                    throw new QueryException(1, "bad node");
            }
        };
        // Root itself is not passed to the visitor, only the two subqueries, in select-list then
        // WHERE order. They get depths 1 and 2 although both sit directly under root. The
        // exception thrown for sub2 is added to errors rather than escaping visitSafely.
        new ResultVisitor(recorder, errors, null, null).visitSafely(root);
        assertEquals(List.of(sub1, sub2), seen);
        assertEquals(List.of(1, 2), depths);
        assertEquals("bad node", errors.get(0).getMessage());
    }

    @Test
    void resultVisitorCallsBackForTheFirstFromTable()
    {
        SelectStatement sub = new SelectStatement();
        SelectStatement root = new SelectStatement();
        TableReference b = table("B");
        root.setFrom(QueryTransforms.join(new TableReference.Builder(sub).alias("s").build(), b, JoinType.INNER, false, false, null));
        List<SqlStatement> seen = new ArrayList<>();
        QueryVisitor recorder = new QueryVisitor(null, errors)
        {
            @Override
            public void visit(SqlStatement node, ResolverContext cx, VisitorArgs arg)
            {
                seen.add(node);
            }
        };
        new ResultVisitor(recorder, errors, null, null).visitSafely(root);
        // When the FROM holds a derived table joined to B, the FROM reference comes first, then
        // the subquery inside it, then B.
        assertEquals(List.of(root.getFrom(), sub, b), seen);
    }

    @Test
    void rightJoinBecomesLeftJoinOfSelectsOnly()
    {
        RightJoinVisitor visitor = new RightJoinVisitor(null, errors);
        SelectStatement select = new SelectStatement();
        Comparison on = eq("A", "B");
        select.setFrom(QueryTransforms.join(table("A"), table("B"), JoinType.RIGHT, false, false, on));
        assertTrue(visitor.accepts(select));
        // A RIGHT JOIN B becomes B LEFT JOIN A.
        visitor.visit(select, StatementVisitor.VisitMode.Normal);
        TableReference from = select.getFrom();
        assertEquals("B", from.getName());
        assertEquals(JoinType.LEFT, from.getJoin().getJoinType());
        assertEquals("A", from.getJoin().getTable().getName());

        // what came before the right join is put in parentheses
        TableReference ax = QueryTransforms.join(table("A"), table("X"), JoinType.INNER, false, false, eq("A", "X"));
        select.setFrom(QueryTransforms.join(ax, table("B"), JoinType.RIGHT, false, false, on));
        visitor.visit(select, StatementVisitor.VisitMode.Normal);
        // The joined left side moves whole into parentheses as the inner reference of B's joined
        // table, and that table is not joined any further.
        TableReference inner = select.getFrom().getJoin().getTable().getInner();
        assertEquals("A", inner.getName());
        assertEquals("X", inner.getJoin().getTable().getName());
        assertFalse(select.getFrom().getJoin().getTable().isJoined());

        SelectStatement plain = new SelectStatement();
        plain.setFrom(table("A"));
        // Only a select with a right join is accepted; neither a plain FROM nor a compound
        // statement qualifies.
        assertFalse(visitor.accepts(plain));
        assertFalse(visitor.accepts(new CompoundStatement(select, select)));
    }
}
