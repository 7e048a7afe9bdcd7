/*
 * Visitor that runs a new OperationExpressionRewriter over each SelectStatement or
 * CompoundStatement, wrapped in a StatementReference. Any exception from the rewrite is added to
 * errors, and visit returns normally.
 */
package MelraRel;

import java.util.List;

public final class OperationExpressionVisitor extends StatementVisitor {

    public OperationExpressionVisitor(FunctionRegistry functions,
            List<Exception> exceptions) {
        super(VisitorType.OperationExpression,
                functions, exceptions);
    }

    @Override
    public void visit(SqlStatement q, VisitMode mode) {
        try {
            OperationExpressionRewriter visitor = new OperationExpressionRewriter();
            visitor.rewrite(new StatementReference(q));
        } catch (Exception e) {
            errors.add(e);
        }
    }

    @Override
    protected boolean accepts(SqlStatement q) {
        return q instanceof SelectStatement ||
                q instanceof CompoundStatement;
    }
}
