package MelraRel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The native query of a REST table: the request parameters (filters, sort, paging) its subclass
 * derives from the SQL, and the URL path they give.
 */
public abstract class QueryBuilder {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]+)\\}");

    protected TableSettings table;
    protected String tableName;
    protected TableSchema columns;
    protected Hashtable<String, QueryFilter> filters = new Hashtable<String, QueryFilter>();
    protected int pageSize;
    protected String pageToken = "1";
    protected PropertyBag requestContext;

    /** The table the query reads and the connection settings. */
    public void setTable(TableSettings table, PropertyBag settings) {
        this.table = table;
        tableName = table.getTitle();
        columns = table.getSchema();
        requestContext = settings;
    }

    public TableSettings getTable() {
        return table;
    }

    /** The page the next request asks for: its token (a page number or a cursor) and size. */
    public void setPage(String pageToken, int pageSize) {
        this.pageToken = pageToken;
        this.pageSize = pageSize;
    }

    /** The path of the next request, relative to the API's base URL. */
    public String getPath() throws DriverException {
        return buildUrl();
    }

    public abstract String buildUrl() throws DriverException;

    public abstract boolean addFilter(Operator filterOperator, Operand field, Operand value, boolean isUri) throws DriverException;

    public abstract boolean addOrderBy(OrderByItem col) throws DriverException;

    /**
     * Adds the comparisons of a condition's AND chain that compare a column of the table (any
     * table when table is null) with a value. True when every part went into the request; OR and
     * NOT are left to local evaluation.
     */
    public boolean applyFilter(Expression condition, TableReference table, boolean isUri) throws DriverException {
        if (condition instanceof AndCondition) {
            boolean left = applyFilter(((AndCondition) condition).getLeft(), table, isUri);
            return applyFilter(((AndCondition) condition).getRight(), table, isUri) && left;
        }
        if (condition instanceof GroupCondition) {
            return applyFilter(((GroupCondition) condition).getInner(), table, isUri);
        }
        if (!(condition instanceof Comparison) || !(((Comparison) condition).getLeft() instanceof ColumnReference)
                || !(((Comparison) condition).getRight() instanceof Literal)) {
            return false;
        }
        Comparison comparison = (Comparison) condition;
        ColumnReference ref = (ColumnReference) comparison.getLeft();
        ColumnInfo column = columns.findColumn(ref.getName());
        if (column == null || (table != null && ref.getTable() != null && !StringUtil.equalsIgnoreCase(ref.getTable().getAlias(), table.getAlias()))) {
            return false;
        }
        String value = ((Literal) comparison.getRight()).getValue().text;
        return addFilter(comparison.getOperator(), new Operand(column, ref.getName(), column.getDataType()),
                new Operand(null, value, column.getDataType()), isUri);
    }

    /**
     * The path of the request: of the endpoints, the one with the most placeholders ({name}) that
     * filters (else settings of requestContext) fill, the first on a tie; then the other filters as
     * query parameters.
     *
     * @param fillPath        put filter values into the placeholders
     * @param keepPathFilters also send the filters used in the path as parameters
     * @param encode          URL-encode the parameters and path values
     * @param sendEmpty       send parameters with an empty value
     * @param sorted          send the parameters in name order
     */
    protected String buildRequestUrl(Hashtable<String, QueryFilter> filters, String[] endpoints, boolean fillPath, boolean keepPathFilters,
            boolean encode, boolean sendEmpty, boolean sorted, PropertyBag requestContext) throws DriverException {
        String path = null;
        List<String> used = new ArrayList<String>();
        int best = -1;
        for (String endpoint : endpoints) {
            List<String> names = new ArrayList<String>();
            StringBuilder filled = new StringBuilder();
            Matcher m = PLACEHOLDER.matcher(endpoint);
            boolean complete = true;
            while (m.find()) {
                String value = placeholderValue(filters, m.group(1), names, requestContext);
                complete &= value != null;
                m.appendReplacement(filled, Matcher.quoteReplacement(encode ? StringUtil.encode(value) : StringUtil.nullToEmpty(value)));
            }
            m.appendTail(filled);
            if (complete && (fillPath || names.isEmpty()) && names.size() > best) {
                best = names.size();
                path = filled.toString();
                used = names;
            }
        }
        if (path == null) {
            Matcher m = PLACEHOLDER.matcher(endpoints.length == 0 ? "" : endpoints[0]);
            throw ErrorFactory.create(393218, ErrorCategory.SQL, "Column {0} is required to retrieve the results from {1} table",
                    m.find() ? m.group(1) : "", tableName);
        }
        List<String> keys = new ArrayList<String>(filters.keySet());
        if (sorted) {
            Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);
        }
        StringBuilder url = new StringBuilder(path);
        for (String key : keys) {
            String value = filters.get(key).getValue();
            if ((used.contains(key) && !keepPathFilters) || (StringUtil.isNullOrEmpty(value) && !sendEmpty)) {
                continue;
            }
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(encode ? StringUtil.encode(key) : key).append('=')
                    .append(encode ? StringUtil.encode(value) : StringUtil.nullToEmpty(value));
        }
        return url.toString();
    }

    /** The value for a placeholder: the filter of that name in any case, else the setting; the filter's key goes to names. */
    private static String placeholderValue(Hashtable<String, QueryFilter> filters, String name, List<String> names, PropertyBag settings) {
        for (String key : filters.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                names.add(key);
                return filters.get(key).getValue();
            }
        }
        names.add(name);
        return settings == null ? null : settings.get(name);
    }
}
