package MelraRel;

import java.util.List;

/**
 * A pass over whole statements: a statement that accepts admits is handed to visit, which reports
 * its failures into errors.
 */
abstract class StatementVisitor
{
    enum VisitorType { RightJoin, OperationExpression }

    /** How a statement is visited; the passes hand it on unread. */
    enum VisitMode { Normal }

    protected final VisitorType type;
    protected final FunctionRegistry functions;
    protected final List<Exception> errors;

    protected StatementVisitor(VisitorType type, FunctionRegistry functions, List<Exception> errors)
    {
        this.type = type;
        this.functions = functions;
        this.errors = errors;
    }

    public abstract void visit(SqlStatement q, VisitMode mode);

    protected abstract boolean accepts(SqlStatement q);

    /** A select statement whose FROM holds a join. */
    protected static boolean isJoinStatement(SqlStatement q)
    {
        return q instanceof SelectStatement && JoinAnalysis.hasJoin(((SelectStatement)q).getFrom());
    }
}
