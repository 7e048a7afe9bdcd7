package MelraRel;

/** Questions the join passes ask of a join. */
final class JoinAnalysis
{
    private JoinAnalysis()
    {
    }

    /** A list of two or more tables is folded into one nested join; a single table is left as it is. */
    static boolean needsNesting(TableJoin join)
    {
        return join.getTables() != null && join.getTables().size() > 1;
    }

    /** True when the reference, or one in parentheses within it, is followed by a join. */
    static boolean hasJoin(TableReference table)
    {
        return table != null && (table.isJoined() || hasJoin(table.getInner()));
    }
}
