/*
 * Tests the SQL tree and its rewriters without a connection: CREATE USER and copied-statement
 * parsing, session-variable lookup, name resolution, aggregate rewriting and the turning of scalar
 * subqueries into joins. Trees are built by hand with small helpers, and a reflective reader
 * reaches private fields such as host and password. Rewriters are judged by the shape they leave,
 * by node identity where a node must be kept or replaced, and by their return value where they
 * report a change.
 */
package MelraRel;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlTreeTest {

    private static TableReference table(String name) {
        return TableReference.forName(name).build();
    }

    private static ColumnReference col(String table, String name) {
        // A null table name leaves the column unqualified.
        return new ColumnReference(table == null ? null : table(table), name);
    }

    private static NodeList<Expression> args(Expression... e) {
        NodeList<Expression> list = new NodeList<>();
        list.addAll(List.of(e));
        return list;
    }

    private static SelectStatement select(String from, SelectColumn... items) {
        SelectStatement s = new SelectStatement();
        s.setFrom(table(from));
        s.getColumns().addAll(List.of(items));
        return s;
    }

    /**
     * getDeclaredField sees only the object's own class, so a field declared in a superclass would
     * not be found.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    void createUserReadsTheSameAccountWithAndWithoutIfNotExists() throws Exception {
        // Both forms begin after CREATE; the lowercase second one shows that keywords match
        // regardless of case.
        for (String sql : new String[] {"USER 'bob'@'localhost' IDENTIFIED BY 'pw'",
                "user if not exists 'bob'@'localhost' IDENTIFIED BY 'pw'"}) {
            TokenStream tokens = new TokenStream(sql);
            CreateUserStatement st = new CreateUserStatement(tokens);
            assertEquals("bob", st.getUserName());
            assertEquals("localhost", field(st, "host"));
            assertEquals("pw", field(st, "password"));
            assertEquals(sql.startsWith("user if"), st.isIfNotExists());
            // isEnd shows that the whole input, password included, was consumed.
            assertTrue(tokens.isEnd());
        }
        DriverException e = assertThrows(DriverException.class,
                () -> new CreateUserStatement(new TokenStream("USER IF NOT EXISTS #bob IDENTIFIED BY 'pw'")));
        // 19 is the zero-based offset of #: USER IF NOT EXISTS and its trailing space fill offsets
        // 0 to 18.
        assertEquals("Unknown token # encountered during parsing at position 19", e.getMessage());
        // BY without IDENTIFIED is rejected.
        assertThrows(DriverException.class, () -> new CreateUserStatement(new TokenStream("USER 'bob' BY 'pw'")));
    }

    @Test
    void createUserClonesTheHost() throws Exception {
        Object copy = new CreateUserStatement(new TokenStream("USER 'dan'@'db.local' IDENTIFIED BY 'pw'")).clone();
        // The private host field must survive the clone.
        assertEquals("db.local", field(copy, "host"));
    }

    @Test
    void copiedStatementConsumesEveryTokenAndClones() throws Exception {
        // The semicolon inside 'a;b' does not end the statement; every token up to 2 is consumed.
        TokenStream tokens = new TokenStream("SET x = 'a;b' , y = 2");
        CopiedStatement st = new CopiedStatement(tokens, new StatementInfo());
        assertTrue(tokens.isEnd());
        UpdateInfo update = new UpdateInfo();
        st.setUpdate(update);
        Object copy = st.clone();
        assertNotSame(st, copy);
        // The clone is a new object, yet it shares the very same UpdateInfo.
        assertSame(update, ((CopiedStatement) copy).getUpdate());
    }

    @Test
    void findsTheFirstSessionVariableOfAQuery() throws Exception {
        SelectStatement s = select("t", col(null, "version"), new FunctionCall("upper", null, args(col(null, "a"))),
                new FunctionCall("database", null, args()), new FunctionCall("USER", null, args()));
        // database() is found although upper(a) precedes it and USER() follows it, so upper is not
        // a session variable and the first match wins.
        assertEquals("database", SessionVariables.findSessionVariable(s));
        // A bare column named database is not a call and is not reported.
        assertNull(SessionVariables.findSessionVariable(select("t", col(null, "database"))));
        assertNull(SessionVariables.findSessionVariable(new CopiedStatement(new TokenStream(""), null)));
    }

    @Test
    void expressionRewriterQualifiesAndResolvesSelectItems() throws Exception {
        SelectStatement s = select("t", col(null, "Name"),
                new AggregateExpression("COUNT", "cnt", args(new WildcardColumn(null))));
        ExpressionRewriter rw = new ExpressionRewriter(s);

        // NAME matches the item Name ignoring case; the result takes the item's spelling and the t
        // qualifier.
        ColumnReference c = (ColumnReference) QueryTransforms.rewrite(col(null, "NAME"), null, rw);
        assertEquals("Name", c.getName());
        assertEquals("t", c.getTable().getName());

        // count resolves to cnt, the alias of the COUNT(*) item.
        assertEquals("cnt", ((ColumnReference) QueryTransforms.rewrite(col(null, "count"), null, rw)).getName());

        FunctionCall count = new FunctionCall("count", null, args(new WildcardColumn(null)));
        FunctionCall upper = new FunctionCall("UPPER", null, args(col(null, "x"), new WildcardColumn(null)));
        // Arguments are rewritten in place: the wildcard inside count stays unqualified, while
        // both UPPER arguments gain table t and the wildcard keeps its type.
        QueryTransforms.rewrite(new AndCondition(new Comparison(count, Operator.BIGGER, upper), col(null, "y")), null, rw);
        assertNull(((ColumnReference) count.getArguments().get(0)).getTable());
        assertEquals("t", ((ColumnReference) upper.getArguments().get(0)).getTable().getName());
        assertTrue(upper.getArguments().get(1) instanceof WildcardColumn);
        assertEquals("t", ((ColumnReference) upper.getArguments().get(1)).getTable().getName());

        s.getGroupBy().add(col(null, "Name"));
        ColumnReference y = col(null, "y");
        // Once a GROUP BY exists, the unresolved y comes back as the same node.
        assertSame(y, QueryTransforms.rewrite(y, null, rw));
    }

    @Test
    void aggregateItemRewriterRewritesAggregateItemsAndSwapsNegatedMinMax() throws Exception {
        // The minimum of negated values is the negated maximum, so MIN(NEGATE(x)) is expected to
        // become NEGATE(MAX(x)) and max(NEGATE(y)) NEGATE(MIN(y)), whatever the case of the name.
        FunctionCall min = new FunctionCall("MIN", null, args(new FunctionCall("NEGATE", null, args(col(null, "x")))));
        FunctionCall max = new FunctionCall("max", null, args(new FunctionCall("NEGATE", null, args(col(null, "y")))));
        FunctionCall plus = new FunctionCall("PLUS", null, args(new AggregateExpression("SUM", null, args(col(null, "z"))),
                new Literal(new Token(TokenType.NUMBER, "1"))));
        SubqueryExpression scalar = new SubqueryExpression(select("o", new AggregateExpression("MAX", "m", args(col(null, "v")))));
        SelectStatement s = select("t", min, max, new AliasedColumn("p", plus), new AliasedColumn("s", scalar), col(null, "k"));

        // true reports that items changed.
        assertTrue(new AggregateItemRewriter().rewriteScope(new SelectScope(s)));
        ColumnList items = s.getColumns();
        FunctionCall negMax = (FunctionCall) items.get(0);
        assertEquals("NEGATE", negMax.getName());
        assertEquals("MAX", ((FunctionCall) negMax.getArguments().get(0)).getName());
        assertEquals("x", ((FunctionCall) negMax.getArguments().get(0)).getArguments().get(0).getName());
        assertEquals("MIN", ((FunctionCall) ((FunctionCall) items.get(1)).getArguments().get(0)).getName());
        FunctionCall p = (FunctionCall) items.get(2).getExpression();
        // The SUM inside PLUS becomes a column named after its text, SUM(z).
        assertEquals("SUM(z)", ((ColumnReference) p.getArguments().get(0)).getName());
        // The scalar subquery becomes a reference to its aggregate's alias m.
        assertEquals("m", ((ColumnReference) items.get(3).getExpression()).getName());
        assertEquals("k", items.get(4).getName());
    }

    @Test
    void aggregateItemRewriterLeavesCountOfANegationAndKeepsTheAlias() throws Exception {
        FunctionCall count = new FunctionCall("COUNT", null, args(new FunctionCall("NEGATE", null, args(col(null, "z")))));
        SelectStatement s = select("t", count, new FunctionCall("MIN", "lo", args(new FunctionCall("NEGATE", null, args(col(null, "x"))))));
        new AggregateItemRewriter().rewriteScope(new SelectScope(s));
        // COUNT(NEGATE(z)) is not swapped: it stays the same object and keeps its argument.
        assertSame(count, s.getColumns().get(0));
        assertEquals("NEGATE", count.getArguments().get(0).getName());
        assertEquals("NEGATE", s.getColumns().get(1).getName());
        // The alias lo moves to the NEGATE that replaces the MIN.
        assertEquals("lo", s.getColumns().get(1).getAlias());
    }

    @Test
    void aggregateItemRewriterGivesOtherCaseAggregatesTheDefaultRewrite() throws Exception {
        SubqueryExpression scalar = new SubqueryExpression(select("o", new AggregateExpression("MAX", "m", args(col(null, "v")))));
        Comparison eq = new Comparison(col(null, "k"), Operator.EQUAL, scalar);
        // NOT is not a negation to swap, yet the subquery under it still gets the default rewrite,
        // which is seen through eq, still held by the test.
        SelectStatement s = select("t", new FunctionCall("MIN", null, args(new NotCondition(eq))));
        new AggregateItemRewriter().rewriteScope(new SelectScope(s));
        assertEquals("m", eq.getRight().getName());
    }

    @Test
    void aggregateItemRewriterRewritesFromSubqueriesInTheirOwnScope() throws Exception {
        SelectStatement inner = select("o", new AggregateExpression("COUNT", "c", args(new WildcardColumn(null))));
        TableReference sub = new TableReference.Builder(inner).alias("s").build();
        TableReference plain = table("u");
        SelectStatement outer = select("t", col("s", "c"));
        // A subquery aliased s is inner-joined to the plain table u.
        outer.setFrom(QueryTransforms.join(sub, plain, JoinType.INNER, false, false, null));
        TableReference from = outer.getFrom();

        assertTrue(new AggregateItemRewriter().rewriteScope(new SelectScope(outer)));
        // FROM is rebuilt rather than edited, but it keeps the same inner query, alias s and
        // joined table u.
        assertNotSame(from, outer.getFrom());
        assertSame(inner, outer.getFrom().getSubquery());
        assertEquals("s", outer.getFrom().getAlias());
        assertSame(plain, outer.getFrom().getJoin().getTable());
        // The COUNT item inside was rewritten in the subquery's own scope.
        assertTrue(inner.getColumns().get(0) instanceof ColumnReference);

        // A second pass finds nothing to change.
        assertFalse(new AggregateItemRewriter().rewriteScope(new SelectScope(outer)));
    }

    /**
     * Builds t with t.id, a subquery on o aliased n, and t.x aliased b; where is what links o to
     * t.
     */
    private static SelectStatement withSubquery(SelectColumn subItem, Condition where) {
        SelectStatement sub = select("o", subItem);
        sub.setWhere(where);
        return select("t", col("t", "id"), new AliasedColumn("n", new SubqueryExpression(sub)), new AliasedColumn("b", col("t", "x")));
    }

    @Test
    void nestedQueryRewriterJoinsCountSubqueries() throws Exception {
        // Besides the correlation o.c = t.id, the WHERE holds o.d > 1.
        SelectStatement s = withSubquery(new AggregateExpression("COUNT", null, args(new WildcardColumn(null))),
                new AndCondition(new Comparison(col("o", "c"), Operator.EQUAL, col("t", "id")),
                        new Comparison(col("o", "d"), Operator.BIGGER, new Literal(new Token(TokenType.NUMBER, "1")))));
        new NestedQueryRewriter(null, new ArrayList<>()).visit(s, null, null);

        JoinClause join = s.getFrom().getJoin();
        // A LEFT JOIN keeps the rows of t that have no match; the joined query gets the generated
        // alias NESTED_QUERY1.
        assertEquals(JoinType.LEFT, join.getJoinType());
        assertEquals("NESTED_QUERY1", join.getTable().getAlias());
        SelectStatement nested = join.getTable().getSubquery();
        // The WHERE leaves the nested query; c and d are selected and grouped instead, so each
        // group yields one row to join.
        assertNull(nested.getWhere());
        assertEquals(List.of("COUNT", "c", "d"), nested.getColumns().stream().map(Expression::getName).toList());
        assertEquals("n", nested.getColumns().get(0).getAlias());
        assertEquals(List.of("c", "d"), nested.getGroupBy().stream().map(Expression::getName).toList());
        // The join's first condition compares the generated alias's column with t.id.
        Comparison on = (Comparison) ((AndCondition) join.getCondition()).getLeft();
        assertEquals("NESTED_QUERY1", ((ColumnReference) on.getLeft()).getTable().getName());
        assertEquals("t", ((ColumnReference) on.getRight()).getTable().getName());

        // The item becomes a CASE under alias n that uses the joined n when the IS NOT test holds
        // and 0 otherwise, so an unmatched row shows 0, as COUNT over no rows would, rather than
        // null.
        FunctionCall cs = (FunctionCall) s.getColumns().get(1);
        assertEquals("CASE", cs.getName());
        assertEquals("n", cs.getAlias());
        assertEquals(Operator.IS_NOT, ((Comparison) cs.getArguments().get(1)).getOperator());
        assertEquals("n", cs.getArguments().get(2).getName());
        assertEquals("0", cs.getArguments().get(3).getName());
    }

    @Test
    void nestedQueryRewriterWrapsPlainColumnsInMax() throws Exception {
        // A non-aggregate item is wrapped in MAX so that grouping by c leaves one value per group.
        SelectStatement s = withSubquery(col("o", "name"), new Comparison(col("o", "c"), Operator.EQUAL, col("t", "id")));
        new NestedQueryRewriter(null, new ArrayList<>()).visit(s, null, null);
        FunctionCall max = (FunctionCall) s.getFrom().getJoin().getTable().getSubquery().getColumns().get(0);
        assertEquals("MAX", max.getName());
        assertEquals("n", max.getAlias());
        ColumnReference item = (ColumnReference) s.getColumns().get(1);
        // The outer item is now a plain reference to NESTED_QUERY1.n.
        assertEquals("NESTED_QUERY1", item.getTable().getName());
        assertEquals("n", item.getName());
    }

    @Test
    void nestedQueryRewriterLeavesOrNotAndGroupedQueries() throws Exception {
        Comparison eq = new Comparison(col("o", "c"), Operator.EQUAL, col("t", "id"));
        SelectStatement or = withSubquery(col("o", "name"), new OrCondition(eq, eq));
        SelectStatement not = withSubquery(col("o", "name"), new GroupCondition(new NotCondition(eq)));
        SelectStatement grouped = withSubquery(col("o", "name"), eq);
        grouped.getGroupBy().add(col("t", "id"));
        // An OR, a parenthesised NOT and an outer GROUP BY each stop the rewrite: FROM stays
        // unjoined and the item stays aliased.
        for (SelectStatement s : List.of(or, not, grouped)) {
            new NestedQueryRewriter(null, new ArrayList<>()).visit(s, null, null);
            assertFalse(s.getFrom().isJoined());
            assertTrue(s.getColumns().get(1) instanceof AliasedColumn);
        }
    }

    @Test
    void constraintAndWrapperHoldTheirExpression() {
        ColumnReference c = col(null, "a");
        assertSame(c, new CheckConstraint(c).getExpression());
        assertSame(c, new ExpressionWrapper(c).getExpression());
        // The no-argument wrapper holds null.
        assertNull(new ExpressionWrapper().getExpression());
    }
}
