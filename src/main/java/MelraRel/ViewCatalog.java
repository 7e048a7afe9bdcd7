/*
 * Holds fixed, in-memory catalogs of read-only view definitions, keyed by name without regard to
 * case, built once when the class initializes and handed out through ViewCatalog instances. Two
 * static Hashtables share the same uppercase keys: one maps a name to a table of string values,
 * the other maps it to a list of String[] rows. load uppercases the requested name and, if that
 * name has a value table, points the new instance at both shared structures; otherwise the
 * instance keeps its own empty table and list. Callers then read the instance through getValue,
 * hasValue, getKeys and getRows, which for a known name see the shared structures themselves
 * rather than copies.
 */
package MelraRel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ViewCatalog {

	/**
	 * Maps a name to its attribute table, under uppercase keys. hasCatalog and load test
	 * membership only here. Both entries that initCatalogs adds are empty tables.
	 */
	private static Hashtable<String, Hashtable<String, String>> catalogsByName = new Hashtable<String, Hashtable<String, String>>();
	/**
	 * Maps a name to its list of view rows, under the same uppercase keys. Each list is stored by
	 * reference and handed to every instance that load creates for that name, so a change made
	 * through one instance's getRows shows up in all of them.
	 */
	private static Hashtable<String, List<String[]>> rowsByName = new Hashtable<String, List<String[]>>();

	static {
		// The static block comes after the two table initializers. Static initializers run in
		// textual order, so both tables already exist when initCatalogs fills them.
		initCatalogs();
	}
	/**
	 * Default kept when load gets a name with no catalog. This empty table makes getValue answer
	 * null and getKeys return a zero-length array.
	 */
	private Hashtable<String, String> values = new Hashtable<String, String>();
	/**
	 * Likewise an empty list for an unknown name. For a known name, load replaces it with the
	 * shared list.
	 */
	private List<String[]> rows = new ArrayList<String[]>();

	/**
	 * Private, so load is the only way to get an instance, and forShipStation goes through load
	 * too.
	 */
	private ViewCatalog() {
	}

	/**
	 * Returns null for a null or empty key and for a key not in the table. The key is uppercased
	 * before the lookup, so only entries stored under uppercase keys can ever be found:
	 * getValue("title") and getValue("Title") both look up "TITLE".
	 */
	public String getValue(String key) {

		String ret = null;

		if (key != null && key.length() > 0) {

			key = key.toUpperCase();

			if (values.containsKey(key)) {
				ret = values.get(key);
			}
		}

		return ret;
	}

	/**
	 * Returns the stored list itself. For a loaded name this is the same list held in rowsByName,
	 * so adding or removing rows through it changes what every later load for that name returns.
	 */
	public List<String[]> getRows() {
		return rows;
	}

	/**
	 * Also false for a null or empty key, because getValue returns null for both. A Hashtable
	 * cannot hold null values, so any key that the uppercased lookup finds makes this true.
	 */
	public boolean hasValue(String key) {
		return (getValue(key) != null);
	}

	/**
	 * Copies the keys into an array sized to values.size(). The order is whatever the Hashtable
	 * enumeration yields, which is not sorted. Keys come back exactly as stored, with no case
	 * change. For either catalog built in initCatalogs the table is empty, so the result is a
	 * zero-length array.
	 */
	public String[] getKeys() {
		Enumeration enumeration = values.keys();
		String[] ret = new String[values.size()];
		int index = 0;

		while (enumeration.hasMoreElements()) {
			// The table's keys are typed String, so this cast on each element of the raw
			// Enumeration succeeds.
			ret[index++] = (String) enumeration.nextElement();
		}

		return ret;
	}

	/**
	 * "ShipStation" uppercases to "SHIPSTATION", so this returns the rows that populateLegacy
	 * adds, not the SHIPSTATIONV2 set.
	 */
	public static ViewCatalog forShipStation() throws CatalogException {
		return load("ShipStation");
	}

	public static boolean hasCatalog(String name) {

		// Only catalogsByName is checked, so a name present only in rowsByName reports false here.
		// A null name throws NullPointerException.
		String key = name.toUpperCase();

		return catalogsByName.containsKey(key);
	}

	/**
	 * Builds a fresh instance on each call, but a known name shares its table and row list with
	 * every other instance for that name. An unknown name such as "Other" does not fail; the
	 * result simply has an empty table and an empty list. No statement in the body throws the
	 * declared CatalogException.
	 */
	public static ViewCatalog load(String name) throws CatalogException {

		// Names match regardless of case: "shipstation" and "ShipStation" both become
		// "SHIPSTATION". A null name throws NullPointerException here. toUpperCase() without an
		// argument follows the default locale.
		String key = name.toUpperCase();
		ViewCatalog ret = new ViewCatalog();

		// Whether a name is known is decided by catalogsByName alone, the same test that
		// hasCatalog uses.
		if (catalogsByName.containsKey(key)) {
			ret.values = catalogsByName.get(key);

			// The row list is fetched under the same key. Both names that initCatalogs registers
			// have a row list, so rows is non-null for them. A name with a value table but no row
			// list would leave rows null, and getRows would then return null.
			ret.rows = rowsByName.get(key);
		}

		return ret;
	}

	/**
	 * Registers the row lists first and the value tables last. Lists are stored by reference, so
	 * filling a list before or after its put gives the same result. For SHIPSTATION, the first put
	 * stores a list that populateDefault leaves empty. A second put under the same key then
	 * replaces it with the list holding the 21 rows from populateLegacy. SHIPSTATIONV2 gets the 35
	 * rows from populateV2.
	 */
	private static void initCatalogs() {

		List<String[]> rows = new ArrayList<String[]>();
		rowsByName.put("ShipStation".toUpperCase(), rows);
		populateDefault(rows);
		rows = new ArrayList<String[]>();
		populateLegacy(rows);
		// This is the same key as the earlier put, because "ShipStation".toUpperCase() is
		// "SHIPSTATION". Hashtable.put replaces the earlier list, so only the legacy rows stay
		// reachable under this name.
		rowsByName.put("SHIPSTATION", rows);
		rows = new ArrayList<String[]>();
		populateV2(rows);
		rowsByName.put("SHIPSTATIONV2", rows);
		// Both value tables start empty and nothing here fills them. Their presence is what makes
		// hasCatalog and load recognise these two names.
		catalogsByName.put("SHIPSTATION", new Hashtable<String, String>());
		catalogsByName.put("SHIPSTATIONV2", new Hashtable<String, String>());
	}
	private static void populateDefault(List<String[]> data) {
	}

	/**
	 * Each row is a String[] whose first element is "VIEW", followed by attribute name/value
	 * pairs, so its length is odd; the Carriers row, for example, is 1 + 7 pairs = 15 elements.
	 * Every row here starts with title and desc and ends with other:isInsertable,
	 * other:isUpdateable and other:isDeletable, all "false". The pairs in between come in varying
	 * order, so a reader must match them by attribute name.
	 */
	private static void populateLegacy(List<String[]> data) {

		data.add(new String[] { "VIEW", "title", "CarrierPackages", "desc", "Retrieves the list of packages for the specified carrier.", "other:get", "carriers/listpackages", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// other:get may list several paths separated by ';'. This row has two, "carriers" and
		// "carriers/getcarrier".
		data.add(new String[] { "VIEW", "title", "Carriers", "desc", "Lists all shipping providers connected to this account.", "other:get", "carriers;carriers/getcarrier", "other:relativexPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "CarrierServices", "desc", "Lists all the available shipping services.", "other:get", "carriers/listservices", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Sets both other:relativexPath and other:relativexPathSingle, where CarrierPackages sets
		// only the single form. The second other:get path carries an {Id} placeholder in braces.
		data.add(new String[] { "VIEW", "title", "Customers", "desc", "Lists customers.", "other:get", "customers;customers/{Id}", "other:pagination", "true", "other:relativexPath", "/json/customers", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "CustomerTags", "desc", "Lists customer tags.", "other:get", "customers/{customerId}", "other:relativexPath", "/json/tags", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Fulfillments", "desc", "List all the fulfillments.", "other:get", "fulfillments", "other:pagination", "true", "other:relativexPath", "/json/fulfillments", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Marketplaces", "desc", "Lists marketplaces.", "other:get", "stores/marketplaces", "other:relativexPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "MarketplaceUsernames", "desc", "List all the marketplace usernames of the customers.", "other:get", "customers/{CustomerId}", "other:pagination", "true", "other:relativexPath", "/json/marketplaceUsernames", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Adds other:subrelativexPath. Its value "/json/orders" is a leading part of this row's
		// other:relativexPath value.
		data.add(new String[] { "VIEW", "title", "OrderCustomsItems", "desc", "Customs Items of the Orders.", "other:get", "orders;orders/{orderId}", "other:relativexPath", "/json/orders/internationalOptions/customsItems", "other:relativexPathSingle", "/json/internationalOptions/customsItems", "other:subrelativexPath", "/json/orders", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "OrderItems", "desc", "Items of the orders.", "other:get", "orders;orders/{orderId}", "other:pagination", "true", "other:relativexPath", "/json/orders/items", "other:subrelativexPath", "/json/orders", "other:relativexPathSingle", "/json/items", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Lists three ';'-separated paths in other:get, the most of any legacy row.
		data.add(new String[] { "VIEW", "title", "Orders", "desc", "Lists all orders.", "other:get", "orders;orders/{Id};orders/listbytag", "other:pagination", "true", "other:relativexPath", "/json/orders", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Products", "desc", "Lists all the products.", "other:get", "products;products/{Id}", "other:pagination", "true", "other:relativexPath", "/json/products", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "ProductTags", "desc", "Lists product tags.", "other:get", "products/{productId}", "other:relativexPath", "/json/tags", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// This is the only legacy row that carries other:selectpostdata.
		data.add(new String[] { "VIEW", "title", "Rates", "desc", "Lists shipping rate estimates.", "other:get", "shipments/getrates", "other:relativexPathSingle", "/json", "other:selectpostdata", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "ShipmentItems", "desc", "Lists shipment items.", "other:get", "shipments", "other:relativexPath", "/json/shipments/shipmentItems", "other:subrelativexPath", "/json/shipments", "other:pagination", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Shipments", "desc", "Retrieves the list of shipments.", "other:get", "shipments", "other:relativexPath", "/json/shipments", "other:pagination", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "StoreRefreshStatus", "desc", "Lists status of the store refresh.", "other:get", "stores/getrefreshstatus", "other:relativexPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Stores", "desc", "Lists all stores.", "other:get", "stores;stores/{Id}", "other:relativexPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// The Tags row puts other:relativexPath before other:get, unlike its neighbours, so
		// position past desc cannot be relied on.
		data.add(new String[] { "VIEW", "title", "Tags", "desc", "Lists all the tags defined for this account.", "other:relativexPath", "/json", "other:get", "accounts/listtags", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Users", "desc", "Lists ShipStation users.", "other:get", "users", "other:relativexPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Warehouses", "desc", "Lists warehouses.", "other:get", "warehouses;warehouses/{Id}", "other:relativexPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
	}

	/**
	 * Builds the 35 SHIPSTATIONV2 rows in the same layout as populateLegacy. Titles such as
	 * Carriers, Products, Shipments, Users and Warehouses repeat from the legacy set with
	 * different attributes, so a title is unique only within one catalog name.
	 */
	private static void populateV2(List<String[]> data) {

		// other:subrelativexPath holds two ';'-separated values, "/json/carriers" and "/json",
		// just as other:get holds two paths.
		data.add(new String[] { "VIEW", "title", "CarrierOptions", "desc", "Returns carrier options for the specified carrier.", "other:get", "carriers;carriers/{carrierid}", "other:relativexPathSingle", "/json/options", "other:relativexPath", "/json/carriers/options", "other:subrelativexPath", "/json/carriers;/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "CarrierPackageTypes", "desc", "Returns the list of package types supported by the specified carrier.", "other:get", "carriers;carriers/{carrierid}", "other:relativexPathSingle", "/json/packages", "other:relativexPath", "/json/carriers/packages", "other:subrelativexPath", "/json/carriers;/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Carriers", "desc", "Returns the list of shipping carriers connected to the account.", "other:get", "carriers;carriers/{id}", "other:pagination", "true", "other:relativexPath", "/json/carriers", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "CarrierServices", "desc", "Returns the list of services available for the specified carrier.", "other:get", "carriers;carriers/{carrierid}", "other:relativexPathSingle", "/json/services", "other:relativexPath", "/json/carriers/services", "other:subrelativexPath", "/json/carriers;/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "CheckoutRateOptions", "desc", "Returns a checkout rate delivery option for the specified configuration and option.", "other:get", "checkout_rates/{configurationid}/options/{optionid}", "other:relativexPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "CheckoutRateQuotes", "desc", "Returns a checkout rate quote for the specified quote Id.", "other:get", "checkout_rates/quotes/{quoteid}", "other:relativexPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "CheckoutRates", "desc", "Returns the list of checkout rate configurations.", "other:get", "checkout_rates;checkout_rates/{configurationid}", "other:relativexPath", "/json", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "CustomPackageTypes", "desc", "Returns the list of custom package types.", "other:get", "packages;packages/{id}", "other:relativexPath", "/json/packages", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Fulfillments", "desc", "Returns fulfillment records, including carrier, tracking, fee, and recipient details.", "other:get", "fulfillments", "other:pagination", "true", "other:relativexPath", "/json/fulfillments", "other:relativexPathSingle", "/json/fulfillments", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// other:get includes a query string, group_by=location. InventoryByWarehouse uses the same
		// base path with group_by=warehouse and the same other:relativexPath values. Every row
		// with other:cursorPagination also sets other:pagination to "true".
		data.add(new String[] { "VIEW", "title", "InventoryByLocation", "desc", "Returns SKU inventory levels grouped by location for the connected account.", "other:get", "inventory?group_by=location", "other:pagination", "true", "other:cursorPagination", "true", "other:relativexPath", "/json/inventory", "other:relativexPathSingle", "/json/inventory", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "InventoryByWarehouse", "desc", "Returns SKU inventory levels grouped by warehouse for the connected account.", "other:get", "inventory?group_by=warehouse", "other:pagination", "true", "other:cursorPagination", "true", "other:relativexPath", "/json/inventory", "other:relativexPathSingle", "/json/inventory", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "InventoryLocations", "desc", "Returns the list of inventory locations.", "other:get", "inventory_locations;inventory_locations/{id}", "other:pagination", "true", "other:cursorPagination", "true", "other:relativexPath", "/json/inventory_locations", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "InventoryWarehouses", "desc", "Returns the list of inventory warehouses.", "other:get", "inventory_warehouses;inventory_warehouses/{id}", "other:pagination", "true", "other:cursorPagination", "true", "other:relativexPath", "/json/inventory_warehouses", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "LabelDocuments", "desc", "Returns the list of documents associated with the specified label.", "other:get", "labels/{labelid}/documents", "other:relativexPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Labels", "desc", "Returns the list of labels.", "other:get", "labels;labels/{id}", "other:pagination", "true", "other:relativexPath", "/json/labels", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "LabelTracking", "desc", "Returns tracking information for the specified label.", "other:get", "labels/{labelid}/track", "other:relativexPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "ManifestRequests", "desc", "Returns manifest request details for the specified request Id.", "other:get", "manifests/requests/{id}", "other:relativexPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Manifests", "desc", "Returns carrier manifest records, including ship dates, label Ids, and manifest download details.", "other:get", "manifests;manifests/{id}", "other:pagination", "true", "other:relativexPath", "/json/manifests", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Pickups", "desc", "Returns the list of scheduled pickups.", "other:get", "pickups;pickups/{id}", "other:pagination", "true", "other:relativexPath", "/json/pickups", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Products", "desc", "Returns product records, including dimensions, weight, pricing, and fulfillment configuration details.", "other:get", "products;products/{id}", "other:pagination", "true", "other:relativexPath", "/json/products", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "PurchaseOrders", "desc", "Returns the list of purchase orders.", "other:get", "purchase_orders;purchase_orders/{id}", "other:pagination", "true", "other:cursorPagination", "true", "other:relativexPath", "/json/purchase_orders", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Rates", "desc", "Returns the rate details for the specified rate.", "other:get", "rates/{id}", "other:relativexPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "RateShoppers", "desc", "Returns the list of rate shoppers.", "other:get", "rate_shoppers;rate_shoppers/{id}", "other:relativexPath", "/json/rate_shoppers", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// This is the only V2 row with other:selectpostdata. Its second path holds three
		// placeholders.
		data.add(new String[] { "VIEW", "title", "ServicePoints", "desc", "Returns service point locations for the specified carrier and address filters.", "other:get", "service_points/list;service_points/{carriercode}/{countrycode}/{servicepointid}", "other:selectpostdata", "true", "other:relativexPath", "/json/service_points", "other:relativexPathSingle", "/json/service_point", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "ShipmentDocuments", "desc", "Returns the list of documents associated with the specified shipment.", "other:get", "shipments/{shipmentid}/documents", "other:relativexPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "ShipmentLabels", "desc", "Returns the tracking number and registered carrier documents for a shipment.", "other:get", "shipments/{shipmentid}/labels", "other:relativexPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Here other:subrelativexPath is a single value with no ';'.
		data.add(new String[] { "VIEW", "title", "ShipmentRates", "desc", "Returns the list of available rates for the specified shipment.", "other:get", "shipments/{shipmentid}/rates", "other:relativexPath", "/json/rates", "other:subrelativexPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Shipments", "desc", "Returns shipment records, including carrier, address, package, and advanced options details.", "other:get", "shipments;shipments/{id}", "other:pagination", "true", "other:relativexPath", "/json/shipments", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Suppliers", "desc", "Returns supplier records, including contact information and address details.", "other:get", "suppliers;suppliers/{id}", "other:pagination", "true", "other:cursorPagination", "true", "other:relativexPath", "/json/suppliers", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Tags", "desc", "Returns tags used to categorize and organize shipments and orders in the account.", "other:get", "tags", "other:relativexPath", "/json/tags", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Totes", "desc", "Returns tote records associated with inventory warehouses.", "other:get", "totes;totes/{id}", "other:relativexPath", "/json", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "TotesQuantities", "desc", "Returns tote quantities grouped by warehouse.", "other:get", "totes/quantities", "other:relativexPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "TrackingInfo", "desc", "Returns tracking information for a shipment.", "other:get", "tracking", "other:relativexPath", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Users", "desc", "Returns user account records, including name, email, status, and login details.", "other:get", "users", "other:pagination", "true", "other:relativexPath", "/json/users", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		data.add(new String[] { "VIEW", "title", "Warehouses", "desc", "Returns warehouse records, including origin and return address details.", "other:get", "warehouses;warehouses/{id}", "other:relativexPath", "/json/warehouses", "other:relativexPathSingle", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
	}

}
