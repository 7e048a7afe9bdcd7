package MelraRel;

import java.util.List;

/**
 * A rewrite of tree nodes: a node that isApplicable admits is handed to apply, which reports its
 * failures into errors.
 */
abstract class RewriteRule
{
    enum RewriteKind { FormulaAlias }

    protected final RewriteKind kind;
    protected final MetadataContext metadata;
    protected final List<Exception> errors;

    protected RewriteRule(RewriteKind kind, MetadataContext metadata, List<Exception> errors)
    {
        this.kind = kind;
        this.metadata = metadata;
        this.errors = errors;
    }

    public abstract void apply(SqlStatement tn, RewriteContext ctx);

    protected abstract boolean isApplicable(SqlStatement tn);
}
