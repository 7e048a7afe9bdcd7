package MelraRel;

/** The statement a rewrite works on. */
final class StatementReference
{
    private final SqlStatement statement;

    StatementReference(SqlStatement statement)
    {
        this.statement = statement;
    }

    SqlStatement getStatement()
    {
        return statement;
    }
}
