package MelraRel;

import java.util.List;

/**
 * A resolving pass over statements: a statement that accepts admits is handed to apply, which
 * reports its failures into errors.
 */
abstract class ResolverPass
{
    enum PassType { ResolveTableAlias }

    protected final PassType type;
    protected final Namespace namespace;
    protected final List<Exception> errors;

    protected ResolverPass(PassType type, Namespace namespace, List<Exception> errors)
    {
        this.type = type;
        this.namespace = namespace;
        this.errors = errors;
    }

    public abstract void apply(SqlStatement n, Environment env);

    protected abstract boolean accepts(SqlStatement statement);

    /** A query here is a single SELECT, so a pass may cast it to SelectStatement. */
    protected static boolean isQuery(SqlStatement statement)
    {
        return statement instanceof SelectStatement;
    }
}
