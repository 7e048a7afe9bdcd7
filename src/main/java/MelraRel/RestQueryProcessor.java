package MelraRel;

import java.util.List;

/**
 * Decides what a REST API can do with a query (which filters it takes, ORDER BY, LIMIT, aggregates)
 * and builds the native query for it. What the API does not do is left in the QueryContext for the
 * handler to evaluate locally.
 */
public abstract class RestQueryProcessor {
    protected QueryContext context;
    protected PropertyBag properties;
    protected QueryBuilder nativeQuery;
    protected Condition criteria;
    protected TableSchema columnMetadata;

    /** Creates the native query (and whatever else the subclass needs for its decisions). */
    public abstract void initialize() throws DriverException;

    /** Runs a query: decides what the API does, then has the handler fetch the rows and do the rest. */
    public List<JsonRow> run(QueryContext context, RestQueryHandler handler) throws DriverException {
        process(context);
        handler.initialize(context);
        return handler.execute();
    }

    public QueryBuilder process(QueryContext context) throws DriverException {
        this.context = context;
        properties = context.getSettings();
        initialize();
        QueryStatement query = context.getQuery();
        TableSettings table = SettingsLoader.load(properties, query.getFrom().getName(), true);
        columnMetadata = table.getSchema();
        nativeQuery.setTable(table, properties);
        context.setNativeQuery(nativeQuery);
        criteria = query.getWhere();
        if (criteria != null && !pushFilter(criteria, query.getFrom())) {
            setClauseSupport(criteria, Clause.Where);
        }
        // The request keeps a single sort key.
        NodeList<Expression> orderBy = query.getOrderBy();
        if (orderBy.size() > 1 || (orderBy.size() == 1 && !nativeQuery.addOrderBy(OrderByItem.of(orderBy.get(0))))) {
            setClauseSupport(orderBy, Clause.OrderBy);
        }
        for (SelectColumn column : query.getColumns()) {
            if (column instanceof FunctionCall && !isAggregateSupported(column, null)) {
                setSupportLevel(SupportLevel.Partial);
            }
        }
        checkQuery(query);
        if (query.getLimit() > 0 && (context.getLocal(Clause.Where) != null || context.getLocal(Clause.OrderBy) != null
                || !isLimitSupported(query.getLimitExpression()))) {
            setClauseSupport(query.getLimit(), Clause.Limit);
            // The pages the API sends must not stop at a limit that applies after the local filter or order.
            query.setLimit(null);
        }
        return nativeQuery;
    }

    /** Sends the AND chain's comparisons the API takes; true when the API applies the whole condition. */
    private boolean pushFilter(Expression condition, TableReference table) throws DriverException {
        if (condition instanceof AndCondition) {
            boolean left = pushFilter(((AndCondition) condition).getLeft(), table);
            return pushFilter(((AndCondition) condition).getRight(), table) && left;
        }
        if (condition instanceof GroupCondition) {
            return pushFilter(((GroupCondition) condition).getInner(), table);
        }
        if (condition instanceof Comparison && ((Comparison) condition).getLeft() instanceof ColumnReference) {
            Comparison comparison = (Comparison) condition;
            FilterSupport support = (FilterSupport) getFilterSupport(comparison, table, comparison.getLeft().getName());
            return support.supports(comparison.getOperator()) && nativeQuery.applyFilter(comparison, table, false)
                    && support.getLevel() == FilterSupport.Level.Ultimate;
        }
        return false;
    }

    /** Checks the whole query once the parts are decided. */
    protected void checkQuery(QueryStatement query) {
    }

    protected boolean isLimitSupported(Expression filter) {
        return false;
    }

    /** The base rule: a filterable column's filter is sent and checked again locally, unless it goes in the request body. */
    protected Object getFilterSupport(Comparison filter, TableReference ft, String fieldName) throws DriverException {
        ColumnInfo column = columnMetadata.findColumn(fieldName);
        boolean filterable = column != null && StringUtil.toBoolean(column.getProperty("other:filterable"), false);
        boolean body = column != null && !StringUtil.isNullOrEmpty(column.getProperty("other:selectpostdata"));
        return new FilterSupport(filterable ? (body ? FilterSupport.Level.Ultimate : FilterSupport.Level.Partial) : FilterSupport.Level.None, filterable ? -1 : 0);
    }

    protected boolean isAggregateSupported(SelectColumn column, JsonValue jsonNode) {
        return false;
    }

    protected void setSupportLevel(SupportLevel level) {
        context.setSupportLevel(level);
    }

    /** Leaves part of a query (the WHERE condition, the ORDER BY list, the LIMIT) for local evaluation. */
    protected void setClauseSupport(Object part, Clause clause) {
        context.setLocal(clause, part);
        setSupportLevel(SupportLevel.Partial);
    }
}
