/*
 * Decides which parts of a query run on the remote API and which run locally. initialize creates
 * the native query and loads the table's settings; it must run first, since checkQuery casts
 * nativeQuery and the LIMIT and COUNT checks read paginationSetting. Filters on listed columns are
 * pushed to the server, and other columns are left to the base class.
 */
package MelraRel;

import java.util.Hashtable;

public class ShipStationQueryProcessor extends RestQueryProcessor {
	// Columns per table that the API can filter on server-side
	private final Hashtable<String, String[]> filterableColumns = new Hashtable<String, String[]>();
	/**
	 * Loaded per table in initialize; it is null until then.
	 */
	private TableSettings paginationSetting;

	/**
	 * Keys are lower-case table names and columns are lower-case; getFilterSupport normalizes the
	 * table name and lowercases the field to match.
	 */
	public ShipStationQueryProcessor() {
		filterableColumns.put("carrierpackages", new String[] { "carriercode" });
		filterableColumns.put("carrierservices", new String[] { "carriercode", "carrierid" });
		filterableColumns.put("customertags", new String[] { "customerid" });
		filterableColumns.put("marketplaceusernames", new String[] { "customerid" });
		filterableColumns.put("rates", new String[] { "id", "carriercode", "frompostalcode", "tocountry", "topostalcode",
				"weightvalue", "servicecodefilter", "packagecode", "tostate", "tocity", "weightunits", "dimensionunits",
				"dimensionlength", "dimensionwidth", "dimensionheight", "confirmation", "residential" });
		filterableColumns.put("shipmentrates", new String[] { "shipmentid" });
		filterableColumns.put("shipmentdocuments", new String[] { "shipmentid" });
		filterableColumns.put("warehouses", new String[] { "id" });
		filterableColumns.put("shipments", new String[] { "id", "externalshipmentid", "shipmentstatus", "shipmentnumber", "storeid",
				"shiptoname", "batchid", "salesorderid", "itemkeyword" });
		filterableColumns.put("products", new String[] { "id", "sku", "name" });
		filterableColumns.put("carriers", new String[] { "id" });
		filterableColumns.put("carrieroptions", new String[] { "carrierid" });
		filterableColumns.put("carrierpackagetypes", new String[] { "carrierid" });
		filterableColumns.put("checkoutrateoptions", new String[] { "optionid", "configurationid" });
		filterableColumns.put("checkoutratequotes", new String[] { "quoteid" });
		filterableColumns.put("checkoutrates", new String[] { "configurationid" });
		filterableColumns.put("custompackagetypes", new String[] { "id" });
		filterableColumns.put("inventorylocations", new String[] { "id" });
		filterableColumns.put("inventorywarehouses", new String[] { "id" });
		filterableColumns.put("labeldocuments", new String[] { "labelid" });
		filterableColumns.put("labels", new String[] { "id" });
		filterableColumns.put("labeltracking", new String[] { "labelid" });
		filterableColumns.put("manifestrequests", new String[] { "requestid" });
		filterableColumns.put("manifests", new String[] { "id" });
		filterableColumns.put("pickups", new String[] { "id" });
		filterableColumns.put("purchaseorders", new String[] { "id", "ordernumber", "status", "referencenumber" });
		filterableColumns.put("rateshoppers", new String[] { "id" });
		filterableColumns.put("shipmentlabels", new String[] { "shipmentid" });
		filterableColumns.put("suppliers", new String[] { "id" });
		filterableColumns.put("totes", new String[] { "id" });
		filterableColumns.put("fulfillments", new String[] { "fulfillmentid", "shipmentid", "shipmentnumber", "shiptoname",
				"shiptocountrycode", "trackingnumber", "batchid", "ordersourceid" });
		filterableColumns.put("servicepoints", new String[] { "carriercode", "countrycode", "servicepointid" });
		filterableColumns.put("inventorybylocation", new String[] { "sku", "inventorylocationid" } );
		filterableColumns.put("inventorybywarehouse", new String[] { "sku", "inventorywarehouseid" } );
	}

	@Override
	public void initialize() throws DriverException {
		nativeQuery = new ShipstationQuery();
		paginationSetting = SettingsLoader.load(properties, context.getExecution().getStatement().getTable().getName(), true);
	}

	@Override
	protected void checkQuery(QueryStatement query) {
		// When the native query filters on the client side, support drops to Partial and the WHERE
		// clause is registered through setClauseSupport.
		if (((ShipstationQuery) nativeQuery).isClientFiltered()) {
			setSupportLevel(SupportLevel.Partial);
			setClauseSupport(criteria, Clause.Where);
		}
	}

	@Override
	protected boolean isLimitSupported(Expression filter) {
		boolean supported = false;

		try {
			// A LIMIT is pushed down only with other:pagination true and a limit from 1 to the
			// page size. The page size is pagesize, 500 by default and capped at 500: with
			// pagesize 1000, LIMIT 200 is supported and LIMIT 600 is not. Any exception, a null
			// setting included, gives false.
			if (StringUtil.toBoolean(paginationSetting.getProperty("other:pagination"), false)) {
				int limit = filter.getValue().toInt(0);
				int pageSize = Math.min(StringUtil.parseInt(properties.get("pagesize"), 500), 500);
				if ((limit > 0) && (limit <= pageSize)) {
					supported = true;
				}
			}

		} catch (Exception e) {

		}
		return supported;
	}

	@Override
	protected Object getFilterSupport(Comparison filter, TableReference ft, String fieldName) throws DriverException {
		// Example: a filter on Products.SKU checks table products for sku, finds it, and is
		// reported Ultimate with -1.
		String table = StringUtil.normalizeName(ft.getName());

		if ((filterableColumns.containsKey(table)) && (StringUtil.containsValue(filterableColumns.get(table), fieldName.toLowerCase(), true))) {
			return new FilterSupport(FilterSupport.Level.Ultimate, -1);
		} else {
			return super.getFilterSupport(filter, ft, fieldName);
		}
	}

	@Override
	protected boolean isAggregateSupported(SelectColumn column, JsonValue jsonNode) {
		QueryStatement query = context.getExecution().getStatement().getQuery();

		// COUNT goes to the server only with pagination on, COUNT as the only column, one argument
		// and no ORDER BY. COUNT(*) always qualifies; COUNT(col) qualifies only when col is the
		// table's single key, so COUNT(id) with id as the sole key is true and COUNT(name) is
		// false.
		if (column instanceof FunctionCall && StringUtil.equalsIgnoreCase(column.getName(), "COUNT")) {
			try {
				if (paginationSetting == null || !StringUtil.toBoolean(paginationSetting.getProperty("other:pagination"), false)
						|| query.getColumns().size() != 1 || ((FunctionCall) column).getArguments().size() != 1
						|| query.getOrderBy().size() != 0) {
					return false;
				}
				Expression arg = ((FunctionCall) column).getArguments().get(0);
				if (arg instanceof WildcardColumn) {
					return true;
				}
				if (!(arg instanceof ColumnReference)) {
					return false;
				}
				String columnName = ((ColumnReference) arg).getName();
				ColumnInfo columnInfo = columnMetadata.findColumn(columnName);
				return columnInfo != null && columnInfo.isKey() && !hasMultipleKeys();
			} catch (DriverException e) {
				return false;
			}
		}
		return super.isAggregateSupported(column, jsonNode);
	}

	/**
	 * Counts key columns and stops at the second: keys at indexes 0 and 3 return true at index 3,
	 * and a single key returns false.
	 */
	private boolean hasMultipleKeys() throws DriverException {
		int c = 0;

		for (int i = 0; i < columnMetadata.getColumnCount(); i++) {
			if (columnMetadata.isKey(i) && ++c > 1)
				return true;
		}

		return false;
	}
}
