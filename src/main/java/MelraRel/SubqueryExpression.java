package MelraRel;

/** A query used as a value: (SELECT ...). */
public class SubqueryExpression extends SelectColumn {
    private final QueryStatement query;

    public SubqueryExpression(QueryStatement query) {
        this.query = query;
    }

    public QueryStatement getQuery() {
        return query;
    }
}
