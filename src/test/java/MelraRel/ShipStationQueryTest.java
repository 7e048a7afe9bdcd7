/*
 * Runs hand-built select trees through ShipStationQueryProcessor against a service started once
 * for the class, and checks the rows returned along with the last URL the paginator requested. The
 * helpers build the statements, and run joins the service's connection settings with per-test
 * extras such as pagesize or Schema=ShipstationV2. Together the tests fix which filters, sorts,
 * limits and counts go into the request and which are applied to the fetched rows.
 */
package MelraRel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class ShipStationQueryTest {
    static ShipStationStandIn service;
    /**
     * Replaced by each run call, so its url belongs to that query alone.
     */
    ShipstationPaginator handler;

    @BeforeAll
    static void start() throws Exception {
        service = ShipStationStandIn.start(0);
    }

    @AfterAll
    static void stop() {
        service.stop();
    }

    /**
     * With no columns given it selects a wildcard; where must be a Condition or null, because of
     * the cast.
     */
    static SelectStatement select(String table, Expression where, SelectColumn... columns) {
        SelectStatement q = new SelectStatement();
        q.setFrom(TableReference.forName(table).build());
        q.setWhere((Condition) where);
        q.getColumns().addAll(List.of(columns.length == 0 ? new SelectColumn[] {new WildcardColumn(null)} : columns));
        return q;
    }

    static ColumnReference col(String name) {
        return new ColumnReference(null, name);
    }

    /**
     * Values are always STRING tokens, even ids and weights such as 3 or 2.
     */
    static Comparison cmp(String column, Operator op, String value) {
        return new Comparison(col(column), op, new Literal(new Token(TokenType.STRING, value)));
    }

    static FunctionCall count() {
        NodeList<Expression> args = new NodeList<Expression>();
        args.add(new WildcardColumn(null));
        return new FunctionCall("COUNT", null, args);
    }

    List<JsonRow> run(String settings, SelectStatement q) {
        handler = new ShipstationPaginator();
        return new ShipStationQueryProcessor().run(new QueryContext(q, service.settings() + ";" + settings), handler);
    }

    static List<String> values(List<JsonRow> rows, String column) {
        List<String> list = new ArrayList<String>();
        rows.forEach(r -> list.add(r.get(column)));
        return list;
    }

    @Test
    void v1CustomersAcrossPagesFilteredInTheUrlAndLocally() {
        // CountryCode goes into the URL but the Name pattern does not, so names are matched on the
        // fetched rows; lowercase a% matching Alice and Anna shows that this match ignores case.
        List<JsonRow> rows = run("pagesize=2", select("Customers", new AndCondition(cmp("CountryCode", Operator.EQUAL, "US"),
                cmp("Name", Operator.LIKE, "a%"))));
        assertEquals(List.of("Alice Adams", "Anna Bell"), values(rows, "Name"));
        // The last request recorded is page 3, and parameters are expected in name order, which
        // the endsWith check relies on.
        assertTrue(handler.url.endsWith("/customers?CountryCode=US&page=3&pageSize=2"), handler.url);
        // v1 dates keep seven fractional digits and the -08:00 offset.
        assertEquals("2023-01-10T08:00:00.0000000-08:00", rows.get(0).get("CreateDate"));

        // An equality on CustomerId takes the single-item path, with no paging parameters.
        rows = run("", select("Customers", cmp("CustomerId", Operator.EQUAL, "3"), col("Name")));
        assertEquals("[{Name=Carla Cruz}]", rows.toString());
        assertTrue(handler.url.endsWith("/customers/3"), handler.url);
    }

    @Test
    void v2TablesByPageAndByCursor() {
        // ShipmentStatus becomes the snake_case shipment_status parameter; three rows at two per
        // page end on page 2.
        List<JsonRow> rows = run("Schema=ShipstationV2;pagesize=2", select("Shipments", cmp("ShipmentStatus", Operator.EQUAL, "pending")));
        assertEquals(List.of("se-1901", "se-1902", "se-1903"), values(rows, "ShipmentId"));
        assertEquals("Bob Brown", rows.get(0).get("ShipToName"));
        assertEquals("2024-02-02T08:00:00Z", rows.get(0).get("CreatedAt"));
        assertTrue(handler.url.endsWith("/v2/shipments?page=2&page_size=2&shipment_status=pending"), handler.url);

        // The service's name search is looser than LIKE: its rows are filtered again here.
        rows = run("Schema=ShipstationV2", select("Shipments", cmp("ShipToName", Operator.LIKE, "%an%"), col("ShipmentId")));
        assertEquals(List.of("se-1903", "se-1904"), values(rows, "ShipmentId"));
        // The % signs are dropped from the sent value.
        assertTrue(handler.url.contains("ship_to_name=an"), handler.url);

        rows = run("Schema=ShipstationV2;pagesize=2", select("PurchaseOrders", null));
        assertEquals(List.of("PO-501", "PO-502", "PO-503"), values(rows, "OrderNumber"));

        // The last page's next link repeats its own cursor: the paging stops there.
        rows = run("Schema=ShipstationV2;pagesize=2", select("InventoryLocations", cmp("Name", Operator.LIKE, "s%")));
        assertEquals(List.of("Shelf A", "Shelf B"), values(rows, "Name"));
        // Name LIKE s% is not sent, so Shelf A and Shelf B match locally, ignoring case.
        assertTrue(handler.url.endsWith("/v2/inventory_locations?cursor=c4&page_size=2"), handler.url);
    }

    @Test
    void dateFiltersBecomeRangeParameters() {
        // The UTC bound 18:00Z is sent as 10:00, eight hours earlier, as the -08:00 v1 offset
        // implies, while the zone-less 11:00:00 is sent as written; both gain seven fractional
        // digits and URL-encoded colons. Inclusive operators shift neither bound.
        List<JsonRow> rows = run("", select("Products", new AndCondition(cmp("CreateDate", Operator.BIGGER_EQUAL, "2024-01-02T18:00:00Z"),
                cmp("CreateDate", Operator.SMALLER_EQUAL, "2024-01-03 11:00:00"))));
        assertEquals(List.of("12", "13"), values(rows, "Id"));
        assertTrue(handler.url.endsWith("/products?endDate=2024-01-03T11%3A00%3A00.0000000&page=1&pageSize=500&startDate=2024-01-02T10%3A00%3A00.0000000"),
                handler.url);

        // Strict bounds move by one millisecond: 00:00-08:00 is 08:00:00Z, sent as 08:00:00.001Z,
        // and 08:00:00Z on the 4th is sent as 07:59:59.999Z, leaving only se-1902.
        rows = run("Schema=ShipstationV2", select("Shipments", new AndCondition(cmp("CreatedAt", Operator.BIGGER, "2024-02-02T00:00:00-08:00"),
                cmp("CreatedAt", Operator.SMALLER, "2024-02-04T08:00:00Z"))));
        assertEquals(List.of("se-1902"), values(rows, "ShipmentId"));
        assertTrue(handler.url.contains("created_at_end=2024-02-04T07%3A59%3A59.999Z&created_at_start=2024-02-02T08%3A00%3A00.001Z"), handler.url);
    }

    @Test
    void orderByAndLimitGoToTheApi() {
        // Name is sortable by the API, so the sort and LIMIT 2 become sortBy, sortDir and
        // pageSize=2 on a single page.
        SelectStatement q = select("Customers", null, col("Name"));
        q.getOrderBy().add(col("Name"));
        q.setLimit(new Literal(new Token(TokenType.NUMBER, "2")));
        assertEquals(List.of("Alice Adams", "Anna Bell"), values(run("", q), "Name"));
        assertTrue(handler.url.endsWith("/customers?page=1&pageSize=2&sortBy=Name&sortDir=ASC"), handler.url);

        q = select("Shipments", cmp("ShipmentStatus", Operator.EQUAL, "pending"), col("ShipmentId"));
        q.getOrderBy().add(new OrderByItem("CreatedAt", SortOrder.Desc));
        assertEquals(List.of("se-1903", "se-1902", "se-1901"), values(run("Schema=ShipstationV2", q), "ShipmentId"));
        assertTrue(handler.url.endsWith("shipment_status=pending&sort_by=created_at&sort_dir=desc"), handler.url);

        // Email is not sortable by the API: the rows are sorted locally, and then limited.
        q = select("Customers", null, col("Email"));
        q.getOrderBy().add(new OrderByItem("Email", SortOrder.Desc));
        q.setLimit(new Literal(new Token(TokenType.NUMBER, "2")));
        // The request carries neither sort nor limit; the local descending sort puts dan before
        // carla, and only then does the limit cut.
        assertEquals(List.of("dan@example.com", "carla@example.com"), values(run("", q), "Email"));
        assertTrue(handler.url.endsWith("/customers?page=1&pageSize=500"), handler.url);
    }

    @Test
    void countReadsTheTotalOfOneRequest() {
        // page_size=1 asks for one item; the count of 3 comes from the response, not from reading
        // every shipment.
        List<JsonRow> rows = run("Schema=ShipstationV2", select("Shipments", cmp("ShipmentStatus", Operator.EQUAL, "pending"), count()));
        assertEquals("[{count=3}]", rows.toString());
        assertTrue(handler.url.endsWith("/v2/shipments?page_size=1&shipment_status=pending"), handler.url);

        // A single-item read counts its rows locally.
        assertEquals("[{count=1}]", run("", select("Customers", cmp("CustomerId", Operator.EQUAL, "3"), count())).toString());
    }

    @Test
    void countWithALocalFilterCountsTheMatchingRows() {
        // The LIKE filter runs on the fetched rows, so only the two A names count.
        assertEquals("[{count=2}]", run("", select("Customers", cmp("Name", Operator.LIKE, "A%"), count())).toString());
    }

    @Test
    void limitTakenByTheApiReadsOneCursorPage() {
        SelectStatement q = select("PurchaseOrders", null, col("OrderNumber"));
        q.setLimit(new Literal(new Token(TokenType.NUMBER, "1")));
        assertEquals("[{OrderNumber=PO-501}]", run("Schema=ShipstationV2", q).toString());
        // There is no cursor in the URL, so only the first page was read.
        assertTrue(handler.url.endsWith("/v2/purchase_orders?page_size=1"), handler.url);
    }

    @Test
    void dateOnlyBoundOnATimestampMovesByAMillisecond() {
        // A date-only bound means midnight UTC, moved 1 ms for the strict >; se-1901, created at
        // 08:00Z on the 2nd, falls outside.
        List<JsonRow> rows = run("Schema=ShipstationV2", select("Shipments", cmp("CreatedAt", Operator.BIGGER, "2024-02-03"), col("ShipmentId")));
        assertEquals(List.of("se-1902", "se-1903", "se-1904"), values(rows, "ShipmentId"));
        assertTrue(handler.url.contains("created_at_start=2024-02-03T00%3A00%3A00.001Z"), handler.url);
    }

    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void singleItemFilterBeforeAnotherReadsOnePage() {
        List<JsonRow> rows = run("pagesize=1", select("Customers", new AndCondition(cmp("CustomerId", Operator.EQUAL, "3"),
                cmp("CountryCode", Operator.EQUAL, "CA")), col("Name")));
        assertEquals("[{Name=Carla Cruz}]", rows.toString());
        assertTrue(handler.url.endsWith("/customers/3?CountryCode=CA"), handler.url);
    }

    @Test
    void onlyColumnsMarkedForAClientSideRefilterMatchByContainment() {
        // Equality on these columns is exact: u and pend match nothing, unlike the containment
        // refilter used for ShipToName.
        assertEquals("[]", run("", select("Products", cmp("Name", Operator.EQUAL, "u"), col("Id"))).toString());
        assertEquals("[]", run("Schema=ShipstationV2", select("Shipments", cmp("ShipmentStatus", Operator.EQUAL, "pend"), col("ShipmentId"))).toString());
    }

    @Test
    void itemWithoutTheSortFieldSortsAsEmpty() {
        SelectStatement q = select("Shipments", null, col("ShipmentId"));
        q.getOrderBy().add(new OrderByItem("CreatedAt", SortOrder.Desc));
        // In descending order the item without CreatedAt sorts as empty, after every dated one, so
        // only the first four places are checked.
        assertEquals(List.of("se-1904", "se-1903", "se-1902", "se-1901"), values(run("Schema=ShipstationV2", q), "ShipmentId").subList(0, 4));
    }

    @Test
    void v2ItemsCarryV2NamesOnly() {
        // Each of the five shipments must give its id under the v2 name ShipmentId.
        assertEquals(List.of("se-1901", "se-1902", "se-1903", "se-1904", "se-2001"),
                values(run("Schema=ShipstationV2", select("Shipments", null, col("ShipmentId"))), "ShipmentId"));
    }

    @Test
    void ratesFromTheBodyAndACarrierByCode() {
        Expression where = cmp("CarrierCode", Operator.EQUAL, "ups");
        // Each pass wraps the previous condition in a new AND, giving six comparisons in all.
        for (String[] f : new String[][] {{"FromPostalCode", "10001"}, {"ToCountry", "US"}, {"ToPostalCode", "78701"}, {"WeightValue", "2"}, {"WeightUnits", "pounds"}}) {
            where = new AndCondition(where, cmp(f[0], Operator.EQUAL, f[1]));
        }
        assertEquals("[{ServiceCode=ups_ground, ShipmentCost=13.45}]", run("", select("Rates", where, col("ServiceCode"), col("ShipmentCost"))).toString());
        assertEquals("[{Code=ups, Name=UPS}]", run("", select("Carriers", cmp("Code", Operator.EQUAL, "ups"), col("Code"), col("Name"))).toString());
        // handler.url now belongs to the Carriers query, the later of the two runs.
        assertTrue(handler.url.endsWith("/carriers/getcarrier?carrierCode=ups"), handler.url);
    }

    @Test
    void servicePointsListByCarrierAndCountryWithTheAddressInTheBody() {
        Expression where = new AndCondition(cmp("CarrierCode", Operator.EQUAL, "stamps_com"), cmp("CountryCode", Operator.EQUAL, "US"));
        assertEquals("[{ServicePointId=sp-2, CompanyName=Post Office 10001}]",
                run("Schema=ShipstationV2", select("ServicePoints", where, col("ServicePointId"), col("CompanyName"))).toString());
        assertTrue(handler.url.endsWith("/v2/service_points/list?CarrierCode=stamps_com&CountryCode=US"), handler.url);
        // Without an address, the body holds only max_results.
        assertEquals("{\"max_results\":500}", service.lastBody.toString());
        where = new AndCondition(where, cmp("AddressQuery", Operator.EQUAL, "100 Congress Ave, Austin, TX 78701"));
        assertEquals(1, run("Schema=ShipstationV2", select("ServicePoints", where)).size());
        assertEquals("100 Congress Ave, Austin, TX 78701", service.lastBody.get("address_query").asText());
    }

    @Test
    void listsThatNeedAFilterRefuseWithoutOne() {
        // The refusal names both the missing column and the table.
        DriverException e = assertThrows(DriverException.class, () -> run("", select("CarrierServices", null)));
        assertEquals("Column CarrierCode is required to retrieve the results from CarrierServices table", e.getMessage());
    }
}
