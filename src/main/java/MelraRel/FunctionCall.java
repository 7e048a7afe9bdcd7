/*
 * Holds one parsed function call as a select item, with its name, optional alias, argument list,
 * DISTINCT flag and OVER expression. getName gives the function name and getAlias the alias as
 * given, which the shorter constructors may leave null; defaultAlias builds a display name from a
 * name and arguments instead. rewriteChildren maps only the arguments, never the OVER expression.
 */
package MelraRel;

/** A function call: name(arguments), with DISTINCT, an OVER window and an alias. */
public class FunctionCall extends SelectColumn {
    private final String name;
    private final String alias;
    private final NodeList<Expression> arguments;
    private final boolean distinct;
    private final Expression over;

    /**
     * The other two constructors delegate here, one with distinct false and one with alias null,
     * both with over null.
     */
    public FunctionCall(String name, String alias, NodeList<Expression> arguments, boolean distinct, Expression over) {
        this.name = name;
        this.alias = alias;
        this.arguments = arguments;
        this.distinct = distinct;
        this.over = over;
    }

    public FunctionCall(String name, String alias, NodeList<Expression> arguments) {
        this(name, alias, arguments, false, null);
    }

    public FunctionCall(String name, boolean distinct, NodeList<Expression> arguments) {
        this(name, null, arguments, distinct, null);
    }

    /** The name of a call with no alias: NAME(arg, ...). */
    public static String defaultAlias(String name, NodeList<?> arguments) {
        // Nested calls are spelled out recursively and other arguments use getName, so SUM over
        // [ROUND(price), qty] gives "SUM(ROUND(price), qty)"; a null argument leaves an empty
        // slot, so F over [a, null] gives "F(a, )".
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < arguments.size(); i++) {
            Object arg = arguments.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            if (arg instanceof FunctionCall) {
                sb.append(defaultAlias(((FunctionCall) arg).name, ((FunctionCall) arg).arguments));
            } else if (arg != null) {
                sb.append(((Expression) arg).getName());
            }
        }
        return sb.append(')').toString();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    public NodeList<Expression> getArguments() {
        return arguments;
    }

    /** True for DISTINCT. */
    public boolean getQuantifier() {
        return distinct;
    }

    public Expression getOver() {
        return over;
    }

    @Override
    public Expression rewriteChildren(Mapper mapper) throws Exception {
        // Each argument is replaced in place in the same NodeList that getArguments returns, and
        // the call itself is returned, so the node is never swapped for another.
        for (int i = 0; i < arguments.size(); i++) {
            arguments.set(i, mapper.apply(arguments.get(i)));
        }
        return this;
    }
}
