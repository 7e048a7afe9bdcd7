package MelraRel;

import java.util.EnumMap;
import java.util.Map;

/**
 * One run of a query: the statement, the connection settings ("Name=Value;..."), the native query
 * the processor built, and the parts of the query the processor left for local evaluation. A run
 * holds a single statement, so the context also stands for its execution and its statement.
 */
public class QueryContext {
    private final QueryStatement query;
    private final String settingsText;
    private final PropertyBag settings = new PropertyBag();
    private final Map<Clause, Object> localClauses = new EnumMap<Clause, Object>(Clause.class);
    private SupportLevel supportLevel = SupportLevel.Full;
    private QueryBuilder nativeQuery;

    public QueryContext(QueryStatement query, String settings) {
        this.query = query;
        this.settingsText = settings;
        StringUtil.copySettings(settings, this.settings, true);
    }

    public QueryContext getExecution() {
        return this;
    }

    public QueryContext getStatement() {
        return this;
    }

    public QueryStatement getQuery() {
        return query;
    }

    public TableReference getTable() {
        return query.getFrom();
    }

    public SelectStatement getSelect() {
        return query.getSelect();
    }

    /** The outermost select: the one whose LIMIT bounds the result. */
    public SelectStatement getMainSelect() {
        return query.getSelect();
    }

    public PropertyBag getSettings() {
        return settings;
    }

    public String getSettingsText() {
        return settingsText;
    }

    public QueryBuilder getNativeQuery() {
        return nativeQuery;
    }

    public void setNativeQuery(QueryBuilder nativeQuery) {
        this.nativeQuery = nativeQuery;
    }

    public SupportLevel getSupportLevel() {
        return supportLevel;
    }

    public void setSupportLevel(SupportLevel supportLevel) {
        this.supportLevel = supportLevel;
    }

    /** What of a clause is evaluated locally (the WHERE condition, the ORDER BY list, the LIMIT); null when the API does it. */
    public Object getLocal(Clause clause) {
        return localClauses.get(clause);
    }

    public void setLocal(Clause clause, Object part) {
        localClauses.put(clause, part);
    }
}
