package MelraRel;

/** A call of an aggregate function over a column or *, computed by grouping. */
public class AggregateExpression extends FunctionCall {
    public AggregateExpression(String name, String alias, NodeList<Expression> arguments) {
        super(name, alias, arguments);
    }
}
