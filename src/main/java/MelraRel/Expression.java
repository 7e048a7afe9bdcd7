package MelraRel;

/**
 * An expression node of the SQL tree.
 */
public abstract class Expression {

    /** Maps one child expression to its replacement. */
    public interface Mapper {
        Expression apply(Expression child) throws Exception;
    }

    public String getName() {
        return null;
    }

    public String getAlias() {
        return null;
    }

    public boolean hasAlias() {
        return !StringUtil.isNullOrEmpty(getAlias());
    }

    /** The expression an aliased item names; null for other nodes. */
    public Expression getExpression() {
        return null;
    }

    /** The literal token of a literal; null for other nodes. */
    public Token getValue() {
        return null;
    }

    /** Replaces each child by what the mapper gives for it, in place, and returns this node. */
    public Expression rewriteChildren(Mapper mapper) throws Exception {
        return this;
    }
}
