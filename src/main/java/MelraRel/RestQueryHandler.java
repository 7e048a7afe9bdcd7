/*
 * Runs a query against a REST API page by page, then finishes the result locally. execute loops:
 * it tells requestSpec the page, has the subclass's buildRequest fill url, httpMethod,
 * requestOptions and rowXPath, sends the request, passes each row at the row path to processRow
 * while keeping it, and hands the page record to processPage. The loop ends when the pager's
 * takeNextPage gives null. Then prepareColumns maps key forms to the names seen, and finish
 * returns either the API's computed results or the kept rows, filtered, sorted, projected and
 * limited.
 */
package MelraRel;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Runs a native query against a REST API: builds each request (subclass), sends it, reads the rows
 * at the row path, follows the pages the pager is given, then applies locally what the processor
 * left (filters, order, limit, COUNT) and the select list.
 */
public abstract class RestQueryHandler {
    protected QueryContext query;
    protected QueryBuilder requestSpec;
    protected TableSettings config;
    protected TableSchema table;
    protected String tableName;
    protected PropertyBag connection;
    /**
     * pageNumber counts pages from 1, while pageToken is whatever text the pager gave for the next
     * page, which can be a cursor rather than a number.
     */
    protected CursorPager pager = new CursorPager();
    protected int pageNumber = 1;
    protected String pageToken = "1";
    protected int pageSize;
    protected boolean pagingEnabled;
    protected int rowCount;
    protected String url;
    protected String httpMethod;
    protected Hashtable<String, String> requestOptions;
    protected ResponseMapping xpaths;
    protected String rowXPath;
    /** Values the API computed for the select list (an aggregate); when set, they are the result. */
    protected JsonRow results = new JsonRow();
    /** Names of the rows read, by their key form (StringUtil.toKey). */
    protected Map<String, String> columnMap;
    /**
     * Rows of every page in the order read; finish works only on these.
     */
    private final List<JsonRow> rows = new ArrayList<JsonRow>();

    /** Takes the native query the processor built; the page size comes from the "pagesize" setting (500). */
    public void initialize(QueryContext request) throws QueryException {
        query = request;
        requestSpec = request.getNativeQuery();
        config = requestSpec.getTable();
        table = config.getSchema();
        tableName = config.getTitle();
        connection = request.getSettings();
        // 500 is the fallback page size when the connection settings give none.
        pageSize = StringUtil.parseInt(connection.get("pagesize"), 500);
        // Called last, so a subclass's isPagedQuery can already read query, config, table and
        // connection.
        pagingEnabled = isPagedQuery();
    }

    /** Whether pages are followed by number. */
    public abstract boolean isPagedQuery() throws QueryException;

    /** Sets url, httpMethod, requestOptions and rowXPath for the page in pageToken. */
    public abstract void buildRequest() throws QueryException;

    public abstract void processRow(JsonRow json) throws QueryException;

    /** Sees the page as one record; sets the pager's next page, if any. */
    public abstract void processPage(JsonRow json) throws QueryException;

    /**
     * columnMap stays null when no rows were read. With putIfAbsent the first name seen for a key
     * form wins, so a later row spelling the same key differently does not replace it.
     */
    public void prepareColumns() throws QueryException {
        for (JsonRow row : rows) {
            columnMap = columnMap == null ? new HashMap<String, String>() : columnMap;
            for (String name : row.getNames()) {
                columnMap.putIfAbsent(StringUtil.toKey(name), name);
            }
        }
    }

    /** Fetches every page and gives the result rows, named as the select list names them. */
    public List<JsonRow> execute() throws QueryException {
        while (true) {
            // Set before buildRequest so the request the subclass builds is for this page.
            requestSpec.setPage(pageToken, pageSize);
            // A fresh options table and ResponseMapping each page, so sub paths and options from
            // one page do not carry into the next.
            requestOptions = new Hashtable<String, String>();
            xpaths = new ResponseMapping();
            buildRequest();
            PropertyBag request = new PropertyBag();
            // Order matters: the query's settings go in first, the subclass's options override
            // them, and url and requesttype override both.
            StringUtil.copySettings(query.getSettingsText(), request, true);
            for (Map.Entry<String, String> option : requestOptions.entrySet()) {
                request.set(option.getKey(), option.getValue());
            }
            request.set("url", url);
            request.set("requesttype", httpMethod);
            String body = new RestRequest(request).send().getBody();
            // Counts only this page's rows, so processPage sees the size of the page just read.
            rowCount = 0;
            for (JsonRow row : xpaths.readRows(body, rowXPath, request)) {
                processRow(row);
                rows.add(row);
                rowCount++;
            }
            processPage(xpaths.readPage(body, request));
            String next = pager.takeNextPage();
            if (next == null) {
                break;
            }
            // In cursor mode the counter just steps; otherwise the next value is the page number
            // itself, e.g. next "3" sets pageNumber to 3, and text that is not a number falls back
            // to pageNumber + 1.
            pageNumber = pager.isCursorMode() ? pageNumber + 1 : StringUtil.parseInt(next, pageNumber + 1);
            pageToken = next;
        }
        prepareColumns();
        return finish();
    }

    /**
     * When the API filled results, that one row is the answer and no local filter, sort,
     * projection or limit runs. The WHERE, ORDER BY and LIMIT left for local evaluation are
     * applied only when the support level is Partial.
     */
    private List<JsonRow> finish() throws QueryException {
        List<JsonRow> list = new ArrayList<JsonRow>();
        if (!results.isEmpty()) {
            list.add(results);
            return list;
        }
        boolean partial = query.getSupportLevel() == SupportLevel.Partial;
        Expression where = (Expression) query.getLocal(Clause.Where);
        for (JsonRow row : rows) {
            if (!partial || where == null || matches(where, row)) {
                list.add(row);
            }
        }
        if (partial && query.getLocal(Clause.OrderBy) != null) {
            sort(list, query.getQuery().getOrderBy());
        }
        list = project(list);
        Integer limit = partial ? (Integer) query.getLocal(Clause.Limit) : null;
        // The limit applies after projection; e.g. a limit of 10 over 25 projected rows gives the
        // first 10 in a new list.
        return limit != null && list.size() > limit ? new ArrayList<JsonRow>(list.subList(0, limit)) : list;
    }

    /** The select list of each row; with a COUNT in it, one row over all of them. */
    private List<JsonRow> project(List<JsonRow> list) throws QueryException {
        // Any function in the select list makes the projection an aggregate: only one row is
        // built, and its plain columns take their values from the first row, or from an empty row
        // when none are left.
        ColumnList items = query.getQuery().getColumns();
        boolean aggregate = false;
        for (SelectColumn item : items) {
            aggregate |= item instanceof FunctionCall;
        }
        List<JsonRow> out = new ArrayList<JsonRow>();
        for (JsonRow row : aggregate ? Collections.singletonList(list.isEmpty() ? new JsonRow() : list.get(0)) : list) {
            JsonRow result = new JsonRow();
            for (SelectColumn item : items) {
                // The wildcard expands to every column of the schema, not just those the response
                // had, each given whatever value lookup finds.
                if (item instanceof WildcardColumn) {
                    for (ColumnInfo column : table.getColumns()) {
                        result.set(column.getName(), value(row, column.getName()));
                    }
                } else if (item instanceof FunctionCall) {
                    if (!StringUtil.equalsIgnoreCase(item.getName(), "COUNT")) {
                        // COUNT is the only function evaluated here; any other fails with 393218.
                        throw new QueryException(393218, Messages.format("The function {0} is not supported on this table.", item.getName()));
                    }
                    // The count is of the rows left after the local filter, e.g. 40 rows fetched
                    // and 12 matching gives "12"; without an alias the column is named "count".
                    result.set(StringUtil.coalesce(item.getAlias(), "count"), String.valueOf(list.size()));
                } else if (item instanceof AliasedColumn) {
                    result.set(item.getAlias(), value(row, item.getExpression().getName()));
                } else {
                    result.set(item.getName(), value(row, item.getName()));
                }
            }
            out.add(result);
        }
        return out;
    }

    /** The value of a column in a row, through columnMap's names. */
    private String value(JsonRow row, String name) {
        // The select list's spelling may differ from the response's; the key form leads back to
        // the name seen in the rows, and the name as given is used when columnMap has no entry.
        String key = StringUtil.toKey(name);
        return row.get(columnMap != null && columnMap.get(key) != null ? columnMap.get(key) : name);
    }

    /**
     * AND and OR short-circuit, groups and NOT recurse, and anything else must be a Comparison.
     * The column type for comparing comes from the left side only; a literal on the left compares
     * as text.
     */
    private boolean matches(Expression condition, JsonRow row) throws QueryException {
        if (condition instanceof AndCondition) {
            return matches(((AndCondition) condition).getLeft(), row) && matches(((AndCondition) condition).getRight(), row);
        } else if (condition instanceof OrCondition) {
            return matches(((OrCondition) condition).getLeft(), row) || matches(((OrCondition) condition).getRight(), row);
        } else if (condition instanceof GroupCondition) {
            return matches(((GroupCondition) condition).getInner(), row);
        } else if (condition instanceof NotCondition) {
            return !matches(((NotCondition) condition).getInner(), row);
        }
        Comparison c = (Comparison) condition;
        String left = operand(c.getLeft(), row);
        String right = operand(c.getRight(), row);
        ColumnInfo column = c.getLeft() instanceof ColumnReference ? table.findColumn(c.getLeft().getName()) : null;
        switch (c.getOperator()) {
            // IS and IS NOT test only whether the left operand is null; the right side is not
            // looked at.
            case IS:
                return left == null;
            case IS_NOT:
                return left != null;
            case LIKE:
                return left != null && right != null && like(right).matcher(left).matches();
            default:
                break;
        }
        // Any other comparison with a null operand is false, so NOT_EQUAL against a null is false
        // too.
        if (left == null || right == null) {
            return false;
        }
        int order = compare(left, right, column == null ? Types.VARCHAR : column.getDataType());
        switch (c.getOperator()) {
            case EQUAL:
                return order == 0;
            case NOT_EQUAL:
                return order != 0;
            case BIGGER:
                return order > 0;
            case BIGGER_EQUAL:
                return order >= 0;
            case SMALLER:
                return order < 0;
            case SMALLER_EQUAL:
                return order <= 0;
            default:
                throw new QueryException(393218, Messages.format("The operator {0} is not supported on this table.", TypeUtil.symbol(c.getOperator())));
        }
    }

    /** A column's value in the row, or a literal's text (NULL is null). */
    private String operand(Expression e, JsonRow row) {
        if (e instanceof ColumnReference) {
            return value(row, e.getName());
        }
        Token token = e.getValue();
        return token == null || (token.is("NULL")) ? null : token.text;
    }

    /**
     * Each character is quoted except % and _, and matches() needs the whole value to fit; e.g.
     * "a%_" matches "abc" but not "a". DOTALL lets % span line breaks, and case is ignored.
     */
    private static Pattern like(String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    /** Dates as instants (text without an offset is in the catalog's zone: PST for V1, UTC for V2), numbers as numbers, else text in any case. */
    private int compare(String a, String b, int sqlType) {
        if (sqlType == Types.TIMESTAMP || sqlType == Types.DATE) {
            String zone = StringUtil.equalsIgnoreCase(config.getName(), SettingsLoader.V2) ? "UTC" : "PST";
            return DateTime.parse(a, zone).toInstant().compareTo(DateTime.parse(b, zone).toInstant());
        }
        // Numbers compare as numbers only when both sides are numeric, so "10" is above "9", while
        // "10" against "x" compares as text.
        if (StringUtil.isNumeric(a) && StringUtil.isNumeric(b)) {
            return Double.compare(StringUtil.toDouble(a, 0), StringUtil.toDouble(b, 0));
        }
        return a.compareToIgnoreCase(b);
    }

    /**
     * Keys are chained in ORDER BY order. A null value sorts before any other for ascending keys,
     * and after them when the key is Desc, since the whole comparator is reversed.
     */
    private void sort(List<JsonRow> list, NodeList<Expression> orderBy) {
        Comparator<JsonRow> order = null;
        for (Expression item : orderBy) {
            OrderByItem by = OrderByItem.of(item);
            ColumnInfo column = table.findColumn(by.getColumnName());
            int type = column == null ? Types.VARCHAR : column.getDataType();
            Comparator<JsonRow> next = (x, y) -> {
                String a = value(x, by.getColumnName());
                String b = value(y, by.getColumnName());
                return a == null || b == null ? (a == null ? (b == null ? 0 : -1) : 1) : compare(a, b, type);
            };
            next = by.getDirection() == SortOrder.Desc ? next.reversed() : next;
            order = order == null ? next : order.thenComparing(next);
        }
        list.sort(order);
    }
}
