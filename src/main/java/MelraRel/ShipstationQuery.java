/*
 * Turns SQL filters, ordering and paging into a REST request. addFilter and addOrderBy store
 * QueryFilter entries in the inherited filters map, renaming date bounds and sort keys, and
 * detectCountQuery marks a select of a single COUNT. buildUrl then picks endpoints from table
 * properties, adds paging entries, moves filters on request-body columns into pendingFilters and
 * builds the URL. buildPostData reads only those pending filters, so it depends on buildUrl having
 * run first. requiresRefilter and clientFiltered record which accepted filters carried refilter or
 * date handling.
 */
package MelraRel;

import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;

public class ShipstationQuery extends QueryBuilder {

    /**
     * Set by buildUrl from the table's other:get property, split on ';', and sometimes narrowed to
     * a single entry.
     */
    public String[] endpoints = new String[0];
    private boolean cursorPaging;
    /**
     * Starts false and is only ever OR-ed to true, by addFilter.
     */
    boolean requiresRefilter = false;
    /**
     * Set by detectCountQuery; without cursor paging, it makes buildUrl send a page size of 1.
     */
    private boolean countOnly = false;
    private boolean clientFiltered = false;
    private String countAlias = "count";
    /**
     * Filters that buildUrl moves out of filters for body columns, keyed by filter name.
     * filterSources maps the same keys to each filter's ColumnInfo for buildPostData.
     */
    private Hashtable pendingFilters = new Hashtable();
    private Hashtable filterSources = new Hashtable();

    @Override
    public String buildUrl() throws DriverException {
        // Compares the table's name, not its provider, and gates the required-filter check, the
        // carriers lookup and the page size name.
        boolean ShipstationV2 = StringUtil.equalsIgnoreCase(table.getName(), "ShipstationV2");

        // These three tables need at least one filter unless ShipstationV2; the error message
        // names the query's first column.
        if ((StringUtil.equalsIgnoreCase(tableName, "CarrierServices") || StringUtil.equalsIgnoreCase(tableName, "CarrierPackages") || StringUtil.equalsIgnoreCase(tableName, "StoreRefreshStatus")) && (filters.size() == 0 && !ShipstationV2)) {
            throw ErrorFactory.create(393218, ErrorCategory.SQL, "Column {0} is required to retrieve the results from {1} table", columns.getName(0),
                    tableName);
        }

        // The branches below index this array: orders with tagId and orderStatus take entry 2, and
        // ServicePoints with all three keys take entry 1, so other:get must list that many
        // endpoints for those cases.
        endpoints = StringUtil.split(table.getProperty("other:get"), ";");

        // Only the first matching rule applies. shipmentitems adds includeShipmentItems=true
        // instead of changing the endpoints.
        if ((StringUtil.equalsIgnoreCase(tableName, "carriers")) && filters.containsKey("carrierCode") && !ShipstationV2) {
            endpoints = new String[] {"carriers/getcarrier"};
        } else
            if ((StringUtil.equalsIgnoreCase(tableName, "orders")) && filters.containsKey("tagId") && filters.containsKey("orderStatus")) {
            endpoints = new String[] {endpoints[2]};
        } else
            if (StringUtil.equalsIgnoreCase(tableName, "ServicePoints") && filters.containsKey("CarrierCode") && filters.containsKey("CountryCode")
                    && filters.containsKey("ServicePointId")) {
            endpoints = new String[] {endpoints[1]};
        } else
            if (StringUtil.equalsIgnoreCase(tableName, "shipmentitems")) {
            filters.put("includeShipmentItems",
                    new QueryFilter("includeShipmentItems", "true", Operator.EQUAL, null));
        }

        // V2 tables use snake_case parameter names
        String pageSizeFilter = ShipstationV2 ? "page_size" : "pageSize";
        // With cursor paging, the page size is always sent. Tables marked other:cursorPagination
        // send pageToken as cursor unless it equals "1", in which case no cursor is sent; other
        // tables send it as page. Without cursor paging, a count query asks for a page size of 1.
        if (cursorPaging) {
            boolean supportsCursor = StringUtil.toBoolean(table.getProperty("other:cursorPagination"), false);
            filters.put(pageSizeFilter,
                    new QueryFilter(pageSizeFilter, StringUtil.valueOf(pageSize), Operator.EQUAL, null));
            if (supportsCursor) {
                if (!StringUtil.equalsIgnoreCase(pageToken, "1")) {
                    filters.put("cursor", new QueryFilter("cursor", pageToken, Operator.EQUAL, null));
                }
            } else {
                filters.put("page", new QueryFilter("page", pageToken, Operator.EQUAL, null));
            }
        } else
            if (countOnly) {

            filters.put(pageSizeFilter, new QueryFilter(pageSizeFilter, "1", Operator.EQUAL, null));
        }

        // Body filters are moved only when no filter in the map has a column that requires
        // refiltering; otherwise they stay in the URL.
        if (!hasCompositeFilter()) {
            if (StringUtil.equalsIgnoreCase(table.getProperty("other:selectpostdata"), "true")) {

                // Filters on columns sent in the request body are moved out of the URL parameters
                for (int i = 0; i < columns.getColumnCount(); i++) {
                    ColumnInfo column = columns.get(i);

                    if (StringUtil.isNullOrEmpty(column.getProperty("other:selectpostdata"))) {
                        continue;
                    }

                    String columnName = StringUtil.coalesce(column.getProperty("other:filtername"), column.getName());

                    // Both maps are keyed by other:filtername, or by the column name if that is
                    // unset. A body column with no matching filter stops the query when it is
                    // marked other:required; optional ones are skipped.
                    if (filters.containsKey(columnName)) {
                        pendingFilters.put(columnName, filters.remove(columnName));
                        filterSources.put(columnName, column);
                    } else
                        if (StringUtil.toBoolean(column.getProperty("other:required"), false)) {
                        throw ErrorFactory.create(393218, ErrorCategory.SQL,
                                "Column {0} is required to retrieve the results from {1} table", column.getName(), tableName);
                    }
                }
            }
        }

        return buildRequestUrl(filters, endpoints, true, false, true, false, true, requestContext);
    }

    /**
     * Stops at the first filter whose column requires refiltering. Entries added with a null
     * column, such as paging and sort entries, never count.
     */
    boolean hasCompositeFilter() {
        boolean result = false;

        Enumeration allKeys = filters.keys();

        while (allKeys.hasMoreElements()) {
            Object aKey = allKeys.nextElement();
            QueryFilter currentFilter = filters.get(aKey.toString());

            if (currentFilter.getColumn() != null && currentFilter.getColumn().requiresRefilter()) {
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public boolean addFilter(Operator filterOperator,
            Operand field, Operand CValue, boolean isUri) throws DriverException {

        ColumnInfo fieldProperties = field.column;
        String filtername = StringUtil.coalesce(fieldProperties.getProperty("other:filtername"),
                fieldProperties.getName());

        // Columns sent in the request body keep their value unconverted
        if (!StringUtil.isNullOrEmpty(fieldProperties
                .getProperty("other:selectpostdata"))) {
            // Body columns are stored only when they are filterable and the operator is supported.
            // They return early, so they skip date conversion and both refilter flags.
            if (StringUtil.toBoolean(fieldProperties.getProperty("other:filterable"), false)
                    && TypeUtil.supportsOperator(fieldProperties.getProperty("other:supportedoperators"), filterOperator)) {
                filters.put(filtername,
                        new QueryFilter(filtername, CValue.text, filterOperator, fieldProperties));
                return true;
            }
            return false;
        }

        boolean addToFilter = true;
        boolean datefilter = false;

        if ((field.getType().getTypeCode() == Types.TIMESTAMP) ||
                (field.getType().getTypeCode() == Types.DATE)) {
            // V2 adds _start or _end to the filter name. A strict bound is shifted by one unit of
            // the column (a timestamp's millisecond, also for date-only text) so the server's
            // inclusive range matches: > shifts forward, < shifts back. EQUAL and other operators
            // keep the plain name.
            if (StringUtil.equalsIgnoreCase(fieldProperties.getProvider(), "ShipstationV2")) {
                DateTime V2dateto = DateTime.parse(CValue.text,
                        "UTC");
                if (field.getType().getTypeCode() == Types.TIMESTAMP) {
                    V2dateto = new DateTime(V2dateto.getDate(), V2dateto.getTime(), V2dateto.getZone());
                }

                // Example: a > filter on column created becomes created_start with the value
                // shifted one step forward; >= also becomes created_start, with the value
                // unshifted.
                if (filterOperator == Operator.BIGGER_EQUAL) {
                    filtername = filtername + "_start";
                } else
                    if (filterOperator == Operator.BIGGER) {
                    V2dateto.shift(1);
                    filtername = filtername + "_start";
                } else
                    if (filterOperator == Operator.SMALLER_EQUAL) {
                    filtername = filtername + "_end";
                } else
                    if (filterOperator == Operator.SMALLER) {
                    V2dateto.shift(-1);
                    filtername = filtername + "_end";
                }

                // DATE columns send only the day, and TIMESTAMP columns send milliseconds with a Z
                // suffix. CValue.text is rewritten before the accept checks below, so the caller's
                // operand holds the converted value even if the filter is rejected.
                CValue.text = (field.getType().getTypeCode() == Types.DATE) ?
                        V2dateto.format("yyyy-MM-dd") :
                        V2dateto.format("yyyy-MM-dd'T'HH:mm:ss.fff") + "Z";
                datefilter = true;
            } else {
                // Non-V2 dates are parsed in PST. Only >= and <= rename the filter: products uses
                // startDate or endDate, and other tables use the field text plus Start or End.
                // Other operators keep the original name, and no datefilter flag is set.
                DateTime dateto = DateTime.parse(CValue.text,
                        "PST");

                if (filterOperator == Operator.BIGGER_EQUAL) {
                    if (StringUtil.equalsIgnoreCase(tableName, "products")) {
                        filtername = "startDate";
                    } else {
                        filtername = field.text + "Start";
                    }
                } else
                    if (filterOperator == Operator.SMALLER_EQUAL) {
                    if (StringUtil.equalsIgnoreCase(tableName, "products")) {
                        filtername = "endDate";
                    } else {
                        filtername = field.text + "End";
                    }
                }

                CValue.text = (field.getType().getTypeCode() == Types.DATE) ?
                        dateto.format("yyyy-MM-dd") :
                        dateto.format("yyyy-MM-dd'T'HH:mm:ss.fffffff");
            }
        }

        // Rejection order: not filterable, then unsupported operator, then an empty value on a
        // VARCHAR column.
        if (!StringUtil.toBoolean(fieldProperties.getProperty("other:filterable"), false)) {
            addToFilter = false;
        } else
            if (!TypeUtil.supportsOperator(fieldProperties.getProperty("other:supportedoperators"),
                filterOperator)) {
            addToFilter = false;
        } else
            if (StringUtil.isNullOrEmpty(CValue.text) &&
                fieldProperties.getDataType() == Types.VARCHAR) {
            addToFilter = false;
        } else {
            // Set by any accepted filter that requires refiltering.
            requiresRefilter |= fieldProperties.requiresRefilter();

            // A LIKE on a client-refiltered column is sent as EQUAL with its leading and trailing
            // % removed, so '%abc%' becomes abc. '%%' strips to empty, and that filter is
            // rejected, although requiresRefilter was already OR-ed above.
            boolean requiresClientRefilter = StringUtil.toBoolean(fieldProperties.getProperty("other:requiresClientSideRefilter"), false);

            if (requiresClientRefilter && filterOperator == Operator.LIKE) {
                String equalValue = CValue.text;

                while (StringUtil.startsWith(equalValue, "%")) {
                    equalValue = equalValue.substring(1);
                }

                while (StringUtil.endsWith(equalValue, "%", false)) {
                    equalValue = equalValue.substring(0, equalValue.length() - 1);
                }

                if (StringUtil.isNullOrEmpty(equalValue)) {
                    addToFilter = false;
                } else {
                    filters.put(filtername,
                            new QueryFilter(filtername, equalValue, Operator.EQUAL,
                                    fieldProperties));
                }
            } else {
                filters.put(filtername,
                        new QueryFilter(filtername, CValue.text, filterOperator,
                                fieldProperties));
            }

            // Runs even when the LIKE branch rejected an empty pattern, so clientFiltered can be
            // set without a stored filter.
            if (requiresClientRefilter || datefilter) {
                clientFiltered = true;
            }
        }

        // True exactly when a filter was stored in filters.
        return addToFilter;
    }

    public boolean isClientFiltered() {
        return clientFiltered;
    }

    /**
     * Only columns found in the query and marked other:orderby are accepted. The sort key is
     * other:filtername, or else other:internalname. V2 uses sort_by and sort_dir with a lowercase
     * direction, others use sortBy and sortDir in uppercase. The keys are fixed, so a later call
     * overwrites an earlier one.
     */
    @Override
    public boolean addOrderBy(OrderByItem col) throws DriverException {

        ColumnInfo column = columns.findColumn(col.getColumnName());
        if (column == null) {
            return false;
        }

        if (!StringUtil.toBoolean(column.getProperty("other:orderby"), false)) {
            return false;
        }

        String filtername = StringUtil.coalesce(column.getProperty("other:filtername"),
                column.getProperty("other:internalname"));
        boolean ShipstationV2 = StringUtil.equalsIgnoreCase(column.getProvider(), "ShipstationV2");

        String orderBy = ShipstationV2 ? "sort_by" : "sortBy";
        String orderByDir = ShipstationV2 ? "sort_dir" : "sortDir";
        String orderDir = ShipstationV2 ?
                (col.getDirection() == SortOrder.Asc ? "asc" : "desc") :
                (col.getDirection() == SortOrder.Asc ? "ASC" : "DESC");
        filters.put(orderBy,
                new QueryFilter(orderBy, filtername, Operator.EQUAL, null));
        filters.put(orderByDir, new QueryFilter(orderByDir, orderDir,
                Operator.EQUAL, null));

        return true;
    }

    public void setCursorPaging(boolean cursorPaging) {
        this.cursorPaging = cursorPaging;
    }

    public boolean isRefilterRequired() {
        return requiresRefilter;
    }

    /**
     * Sets countOnly only for a select list of exactly one COUNT call, matched case-insensitively;
     * anything else leaves both fields as they were. It has to run before buildUrl for the page
     * size of 1 to be sent.
     */
    public void detectCountQuery(SqlStatement ast) {
        ColumnList columns = ast.getColumns();

        if (columns.size() != 1) {
            return;
        }

        if (!(columns.get(0) instanceof FunctionCall)) {
            return;
        }

        if (!StringUtil.equalsIgnoreCase(
                ((FunctionCall) columns.get(0)).getName(), "COUNT")) {
            return;
        }

        FunctionCall countExpr = (FunctionCall) columns.get(0);
        countOnly = true;
        countAlias = StringUtil.isNullOrEmpty(countExpr.getAlias()) ?
                "count" : countExpr.getAlias();
    }

    public boolean isCountOnly() {
        return countOnly;
    }

    public String getCountAlias() {
        return countAlias;
    }

    /**
     * Each pending filter goes under its column's other:selectpostdata path. It is written raw
     * when other:rawjsonvalue is set, and otherwise typed by the column's data type, falling back
     * to STRING. Entries follow Hashtable enumeration order, not the order filters were added.
     * ServicePoints always adds max_results of 500.
     */
    public String buildPostData() throws DriverException {
        JsonBuilder json = new JsonBuilder();

        Enumeration allKeys = pendingFilters.keys();

        while (allKeys.hasMoreElements()) {
            Object aKey = allKeys.nextElement();
            ColumnInfo column =
                    (ColumnInfo) filterSources.get(aKey);
            QueryFilter cfilter = (QueryFilter)
                    (pendingFilters.get(aKey));

            boolean rawJsonValue = StringUtil.toBoolean(column.getProperty("other:rawjsonvalue"), false);

            json.put(column.getProperty("other:selectpostdata"),
                    cfilter.getValue(),
                    rawJsonValue ?
                            JsonValueType.RAW :
                            TypeUtil.toJsonType(column.getDataType(),
                                    JsonValueType.STRING));
        }

        if (StringUtil.equalsIgnoreCase(tableName, "ServicePoints")) {
            json.put("/json/max_results", StringUtil.valueOf(500),
                    JsonValueType.NUMBER);
        }

        return json.toString();
    }
}
