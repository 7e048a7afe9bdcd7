/*
 * Runs the shipping operations against a local service started once for the class on a free port;
 * its settings string points each OperationContext at it. Inputs are given as name and value
 * pairs. Each test runs an operation, checks the PropertyBag rows it returns, then inspects the
 * last request body or the data the service stores. The tests also fix which failures come back as
 * a single Failed row and which are thrown, how missing required inputs are reported, how label
 * files reach a folder, a stream or a FileData field, and the order of step listener calls.
 */
package MelraRel;

import static org.junit.jupiter.api.Assertions.*;

import QualeZa.CreateLabelCommand;
import QualeZa.CreateLabelForOrderRequest;
import com.fasterxml.jackson.databind.JsonNode;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShipStationOperationsTest {
    /**
     * Shared by every test, so orders and shipments changed by one test are seen by the next.
     */
    static ShipStationStandIn service;
    /**
     * Name and value pairs for a rate request; ShipDate comes last so a test can blank it.
     */
    static final String[] RATE_INPUTS = {"CarrierIds", "se-101, se-102", "FromCountryCode", "US", "FromPostalCode", "10001", "FromCityLocality", "New York",
        "FromStateProvince", "NY", "ToCountryCode", "US", "ToPostalCode", "78701", "ToCityLocality", "Austin", "ToStateProvince", "TX",
        "WeightValue", "2", "WeightUnit", "pound", "ShipDate", "2024-06-03"};

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port.
        service = ShipStationStandIn.start(0);
    }

    @AfterAll
    static void stop() {
        service.stop();
    }

    /**
     * Reads inputs two at a time, so the array must hold whole name and value pairs.
     */
    static OperationContext context(String settings, String... inputs) {
        OperationContext context = new OperationContext(settings);
        for (int i = 0; i < inputs.length; i += 2) {
            context.setInput(inputs[i], inputs[i + 1]);
        }
        return context;
    }

    /**
     * Runs the operation against the local service's settings.
     */
    static List<PropertyBag> run(Operation operation, String... inputs) {
        return context(service.settings(), inputs).runOperation(operation);
    }

    @Test
    void addOrderTagSendsNumbersAndTagsTheOrder() {
        // The ids go out as JSON numbers though given as text, and the stored order ends up with
        // tag 7.
        assertEquals("Success", run(new AddOrderTagAction(), "orderId", "1001", "tagId", "7").get(0).get("Status"));
        assertTrue(service.lastBody.get("orderId").isNumber() && service.lastBody.get("tagId").isNumber());
        assertEquals("[7]", service.find("orders", "orderId", "1001").get("tagIds").toString());
    }

    @Test
    void purchaseOrderShippingDetails() {
        // The empty NoteToSupplier is left out of the request body, and the order number comes
        // back in upper case.
        List<PropertyBag> rows = run(new PurchaseOrderProcessor(), "PurchaseOrderId", "po-501", "TrackingNumber", "1Z9", "NoteToSupplier", "");
        assertEquals(1, rows.size());
        assertEquals("Success", rows.get(0).get("Status"));
        assertEquals("1Z9", rows.get(0).get("TrackingNumber"));
        assertEquals("PO-501", rows.get(0).get("OrderNumber"));
        assertTrue(rows.get(0).get("Products").contains("MUG-1"));
        assertFalse(service.lastBody.has("note_to_supplier"));

        // A missing required input is thrown, naming that input.
        DriverException e = assertThrows(DriverException.class, () -> run(new PurchaseOrderProcessor()));
        assertEquals("One of the required inputs PurchaseOrderId is missing.", e.getMessage());

        // An unknown purchase order gives one row holding only Status=Failed instead of an
        // exception.
        rows = run(new PurchaseOrderProcessor(), "PurchaseOrderId", "po-404", "TrackingNumber", "1Z9");
        assertEquals(1, rows.size());
        assertEquals("{Status=Failed}", rows.get(0).toString());
    }

    @Test
    void rateEstimateGivesOneRowPerRateOfEachCarrier() {
        List<PropertyBag> rows = run(new RateEstimateHandler(), RATE_INPUTS);
        // The comma-separated carrier ids, spaces included, are sent as a JSON array of trimmed
        // ids.
        assertEquals("[\"se-101\",\"se-102\"]", service.lastBody.get("carrier_ids").toString());
        // Three rates over the two carriers give three rows, the last from se-102.
        assertEquals(3, rows.size());
        assertEquals("se-102", rows.get(2).get("CarrierId"));
        assertEquals("usd", rows.get(2).get("ShippingAmountCurrency"));
        assertTrue(Double.parseDouble(rows.get(2).get("ShippingAmount")) > 0);
        assertTrue(rows.get(1).get("RateAttributes").contains("cheapest"));

        // Blanking the last value, ShipDate, counts as a missing input; the message lists the
        // required inputs.
        String[] missing = RATE_INPUTS.clone();
        missing[missing.length - 1] = "";
        DriverException e = assertThrows(DriverException.class, () -> run(new RateEstimateHandler(), missing));
        assertTrue(e.getMessage().startsWith("One of the required inputs CarrierIds,FromCountryCode,"), e.getMessage());
    }

    @Test
    void unansweredRequestIsNotTurnedIntoAFailedRow() {
        // Nothing answers on port 1, so the request cannot connect.
        OperationContext context = context("ApiKey=demo-key;ServiceUrl=http://127.0.0.1:1", RATE_INPUTS);
        DriverException e = assertThrows(DriverException.class, () -> context.runOperation(new RateEstimateHandler()));
        // Such a failure is not a handled error, so it is thrown rather than turned into a Failed
        // row.
        assertFalse(ErrorUtil.isHandledError(e));
    }

    @Test
    void labelDocumentsByLabelOrShipment() {
        // A label document request returns upload details; the upload key ends with the document
        // id and the file name given.
        List<PropertyBag> rows = run(new ShipStationLabelDownload(), "LabelId", "se-3001", "Type", "commercial_invoice", "FileName", "a.pdf", "Format", "pdf");
        assertEquals("Success", rows.get(0).get("Status"));
        assertEquals("application/pdf", rows.get(0).get("ContentType"));
        assertEquals("documents/se-900/" + rows.get(0).get("DocumentId") + "/a.pdf", rows.get(0).get("UploadKey"));
        assertNotNull(rows.get(0).get("AmzSignature"));

        // Asking by shipment instead of by label gives the same document id in the metadata field.
        rows = run(new ShipStationLabelDownload(), "ShipmentId", "se-2001", "Type", "commercial_invoice", "FileName", "b.pdf");
        assertEquals(rows.get(0).get("DocumentId"), rows.get(0).get("AmzMetaDocumentId"));
        // An unknown shipment gives a single Failed row.
        assertEquals("{Status=Failed}", run(new ShipStationLabelDownload(), "ShipmentId", "se-1", "Type", "t", "FileName", "c.pdf").get(0).toString());

        // Either LabelId or ShipmentId must be present, and the message names both.
        DriverException e = assertThrows(DriverException.class, () -> run(new ShipStationLabelDownload(), "Type", "t", "FileName", "a.pdf"));
        assertEquals("One of the required inputs LabelId,ShipmentId is missing.", e.getMessage());
    }

    /**
     * A PDF file starts with the bytes %PDF.
     */
    static void assertPdf(byte[] data) {
        assertEquals("%PDF", new String(data, 0, 4));
    }

    @Test
    void createLabelForShipmentToFolderStreamOrFileData(@TempDir Path dir) throws Exception {
        // The empty DimensionsLength keeps the dimensions object out of the request, and
        // DownloadLocation as a folder saves the file as ShipmentLabel_77.pdf.
        String[] inputs = {"shipmentid", "77", "CarrierCode", "stamps_com", "ServiceCode", "usps_priority_mail", "PackageCode", "package",
            "ShipDate", "2024-06-03", "WeightValue", "12", "WeightUnits", "ounces", "DimensionsLength", "", "DownloadLocation", dir.toString()};
        assertEquals("Success", run(new CreateLabelCommand(), inputs).get(0).get("Status"));
        assertPdf(Files.readAllBytes(dir.resolve("ShipmentLabel_77.pdf")));
        assertFalse(service.lastBody.has("dimensions"));

        // With DownloadLocation blanked, the label goes to the stream set under stream:FileStream.
        inputs[inputs.length - 1] = "";
        OperationContext context = context(service.settings(), inputs);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        context.setObject("stream:FileStream", out);
        context.runOperation(new CreateLabelCommand());
        assertPdf(out.toByteArray());

        // With encoding=BASE64 in the settings and no stream, the label comes back in FileData as
        // base64 text.
        PropertyBag row = context(service.settings() + ";encoding=BASE64", inputs).runOperation(new CreateLabelCommand()).get(0);
        assertPdf(Base64.getDecoder().decode(row.get("FileData")));
    }

    @Test
    void createLabelForOrder(@TempDir Path dir) throws Exception {
        // The folder path ends with a slash and the file is still written inside it; labelling
        // also marks the order as shipped.
        run(new CreateLabelForOrderRequest(), "OrderId", "1001", "CarrierCode", "ups", "ServiceCode", "ups_ground", "ShipDate", "2024-06-03",
                "DownloadLocation", dir.toString() + "/");
        assertPdf(Files.readAllBytes(dir.resolve("OrderLabel_1001.pdf")));
        assertEquals("shipped", service.find("orders", "orderId", "1001").get("orderStatus").asText());

        // Without a download location, the label bytes come back in FileData one character per
        // byte, which ISO-8859-1 turns back into the same bytes.
        PropertyBag row = run(new CreateLabelForOrderRequest(), "OrderId", "1002", "CarrierCode", "ups", "ServiceCode", "ups_ground", "ShipDate", "2024-06-03").get(0);
        assertPdf(row.get("FileData").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));

        // Unlike an unknown purchase order, an unknown order is thrown, as a handled error saying
        // it was not found.
        DriverException e = assertThrows(DriverException.class, () -> run(new CreateLabelForOrderRequest(), "OrderId", "9", "CarrierCode", "ups",
                "ServiceCode", "ups_ground", "ShipDate", "2024-06-03"));
        assertTrue(ErrorUtil.isHandledError(e) && e.getMessage().contains("was not found"), e.getMessage());
    }

    @Test
    void labelBodyKeepsEmptyCoreFieldsAndNullsMissingCustomsFields() {
        // Confirmation is sent as an empty string instead of being left out. The customs lists are
        // split on commas, so ids 11 and 12 make two items, and the second gets a null Description
        // because only one was given.
        run(new CreateLabelCommand(), "CarrierCode", "stamps_com", "ServiceCode", "usps_priority_mail", "PackageCode", "package", "ShipDate", "2024-06-03",
                "WeightValue", "12", "WeightUnits", "ounces", "Confirmation", "", "InternationalOptionsCustomsItemsCustomsItemId", "11,12",
                "InternationalOptionsCustomsItemsDescription", "mug", "InternationalOptionsCustomsItemsQuantity", "2,5");
        assertEquals("", service.lastBody.path("confirmation").textValue());
        assertTrue(service.lastBody.at("/internationalOptions/customsItems/1/Description").isNull());
    }

    @Test
    void orderLabelIsPricedFromTheWeightGiven() {
        // The cost stored for the newest shipment follows from the 80 ounces given.
        run(new CreateLabelForOrderRequest(), "OrderId", "1002", "CarrierCode", "stamps_com", "ServiceCode", "usps_ground_advantage",
                "ShipDate", "2024-06-03", "WeightValue", "80", "WeightUnits", "ounces");
        JsonNode shipments = service.data.get("shipments");
        assertEquals(18.48, shipments.get(shipments.size() - 1).get("shipmentCost").asDouble());
    }

    @Test
    void shipToPostalCodeIsSentAsText() {
        // The leading zero of 02134 survives because the postal code is sent as text.
        run(new CreateLabelCommand(), "CarrierCode", "stamps_com", "ServiceCode", "usps_priority_mail", "PackageCode", "package", "ShipDate", "2024-06-03",
                "WeightValue", "12", "WeightUnits", "ounces", "ShipToPostalCode", "02134");
        assertEquals("02134", service.lastBody.at("/shipTo/postalCode").textValue());
    }

    @Test
    void stepListenerIsToldAroundTheRunAndOfEachRecord() {
        // Records each listener call so their order can be checked.
        List<String> events = new ArrayList<String>();
        OperationContext context = context(service.settings(), "PurchaseOrderId", "po-501");
        context.addListener(new AbstractStepListener() {
            @Override
            public void beforeRun(OperationContext c) {
                events.add("beforeRun");
            }

            @Override
            public void beforeResponse(PropertyBag response) {
                events.add("beforeResponse " + response.get("purchase_order_id"));
            }

            @Override
            public void afterRun(OperationContext c) {
                events.add("afterRun");
            }
        });
        context.runOperation(new PurchaseOrderProcessor());
        // beforeRun comes first, then beforeResponse once for the one record, then afterRun.
        assertEquals(List.of("beforeRun", "beforeResponse po-501", "afterRun"), events);
    }
}
