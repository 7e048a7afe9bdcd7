/*
 * Visitor for statements that isJoinStatement accepts. Each one is cast to SelectStatement and
 * handed to a new JoinRewriter's rewriteRightJoin with the shared functions, error list and visit
 * mode.
 */
package MelraRel;

import java.util.List;

final class RightJoinVisitor extends StatementVisitor {
    public RightJoinVisitor(FunctionRegistry functions,
            List<Exception> exceptions) {
        super(VisitorType.RightJoin,
                functions, exceptions);
    }

    @Override
    public void visit(SqlStatement q, VisitMode mode) {
        new JoinRewriter(null, this.errors).rewriteRightJoin((SelectStatement) q,
                this.functions, mode);
    }

    @Override
    protected boolean accepts(SqlStatement q) {
        return isJoinStatement(q);
    }
}
