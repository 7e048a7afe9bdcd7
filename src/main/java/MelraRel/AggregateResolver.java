package MelraRel;

/** Finds the aggregate item of a query's select list by name and gives the column of its value. */
final class AggregateResolver {
    private final SelectStatement query;

    AggregateResolver(SelectStatement query) {
        this.query = query;
    }

    /** The column carrying the value of the aggregate item of the name (any case), or null. */
    ColumnReference resolve(String name) {
        for (SelectColumn item : query.getColumns()) {
            if (item instanceof FunctionCall && FunctionRegistry.isAggregate(item.getName())
                    && StringUtil.equalsIgnoreCase(name, item.getName())) {
                return new ColumnReference(null, AggregateRewriter.resultName(item));
            }
        }
        return null;
    }
}
