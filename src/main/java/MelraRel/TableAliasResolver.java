package MelraRel;

import java.util.List;

/**
 * Resolves any table aliases so that the column references are uniform.
 */
final class TableAliasResolver extends ResolverPass
{

    /**
     * CTOR
     * 
     * @param namesp the name space
     * @param exceptions the exceptions
     */
    public TableAliasResolver(Namespace namesp, List<Exception> exceptions)
    {
        super(PassType.ResolveTableAlias, namesp, exceptions);
    }

    /**
     * @see ResolverPass#apply(SqlStatement, Environment)
     */
    @Override
    public void apply(SqlStatement n, Environment env)
    {
        // A new TableResolver is made per statement, and it reports into the shared errors list.
        TableResolver tblResolver = new TableResolver(null, errors);

        // resolve table aliases
        tblResolver.resolve( (SelectStatement) n, namespace, env);
    }

    /**
     * @see ResolverPass#accepts(SqlStatement)
     */
    @Override
    protected boolean accepts(SqlStatement statement)
    {
        // Only queries are accepted, which is why apply can cast to SelectStatement.
        return isQuery(statement);
    }

}
