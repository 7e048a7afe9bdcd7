// Stand-in for the ShipStation web service (its V1 API and, under /v2/, its V2 API): an HTTP server
// (com.sun.net.httpserver) over the data in shipstation-data.json, answering the endpoints the
// operations call by computing from the request, with ShipStation-style error JSON. The transport
// reaches it through the "ServiceUrl" connection setting (see settings()).
package MelraRel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ShipStationStandIn {
    private static final ObjectMapper JSON = new ObjectMapper();
    private final HttpServer server;
    private final List<Object[]> routes = new ArrayList<Object[]>();
    /** The data, as loaded and as the calls have changed it. */
    public final ObjectNode data;
    /** The body of the last request. */
    public volatile JsonNode lastBody;

    /** Answers one endpoint from the path's groups, the query parameters and the JSON body. */
    public interface Handler {
        JsonNode handle(Matcher path, Map<String, String> query, JsonNode body);
    }

    /** An error answer. */
    public static class Fault extends RuntimeException {
        final int status;
        final String code;

        public Fault(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** Starts a stand-in with fresh data on the port (0: any free one). */
    public static ShipStationStandIn start(int port) throws IOException {
        return new ShipStationStandIn(port);
    }

    private ShipStationStandIn(int port) throws IOException {
        try (InputStream in = ShipStationStandIn.class.getResourceAsStream("/shipstation-data.json")) {
            data = (ObjectNode) JSON.readTree(in);
        }
        route("POST", "/orders/addtag", this::addTag);
        route("POST", "/v2/rates/estimate", this::estimateRates);
        route("POST", "/shipments/getrates", this::rates);
        route("POST", "/shipments/createlabel", (m, q, b) -> label(b, null));
        route("POST", "/orders/createlabelfororder", (m, q, b) -> label(b, order(b)));
        route("POST", "/v2/purchase_orders/([^/]+)/shipping_details", this::shippingDetails);
        route("POST", "/v2/(labels|shipments)/([^/]+)/documents", this::createDocument);
        for (String catalog : new String[] {"ShipStation", SettingsLoader.V2}) {
            for (String[] row : ViewCatalog.load(catalog).getRows()) {
                table(catalog, row[2]);
            }
        }
        // A path of words goes before one with placeholders ("totes/quantities" before "totes/{id}").
        routes.sort(Comparator.comparing((Object[] r) -> r[1].toString().contains("[^/]")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** Adds an endpoint: method and a regular expression of the path. */
    public void route(String method, String pathPattern, Handler handler) {
        routes.add(new Object[] {method, Pattern.compile(pathPattern), handler});
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Connection settings that reach this stand-in with its credentials. */
    public String settings() {
        return "ApiKey=" + data.path("apiKey").asText() + ";ApiSecret=" + data.path("apiSecret").asText() + ";ServiceUrl=" + url();
    }

    public void stop() {
        server.stop(0);
    }

    /** The item of a data list whose field has the value (compared as text), else a 404 answer. */
    public ObjectNode find(String list, String field, String value) {
        for (JsonNode item : data.path(list)) {
            if (item.path(field).asText().equals(value)) {
                return (ObjectNode) item;
            }
        }
        throw new Fault(404, "not_found", list + " " + field + " " + value + " was not found");
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean v2 = path.startsWith("/v2/");
        int status = 200;
        JsonNode out = null;
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            JsonNode body;
            try {
                body = in.length == 0 ? JSON.createObjectNode() : JSON.readTree(in);
            } catch (IOException e) {
                throw new Fault(400, "invalid_json", "The body is not JSON.");
            }
            lastBody = body;
            String key = data.path("apiKey").asText();
            String basic = "Basic " + Base64.getEncoder().encodeToString((key + ":" + data.path("apiSecret").asText()).getBytes(StandardCharsets.UTF_8));
            if (v2 ? !key.equals(ex.getRequestHeaders().getFirst("API-Key")) : !basic.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                throw new Fault(401, "unauthorized", "The API key is not valid.");
            }
            for (Object[] r : routes) {
                Matcher m = ((Pattern) r[1]).matcher(path);
                if (r[0].equals(ex.getRequestMethod()) && m.matches()) {
                    out = ((Handler) r[2]).handle(m, query(ex.getRequestURI().getRawQuery()), body);
                    break;
                }
            }
            if (out == null) {
                throw new Fault(404, "not_found", "No endpoint " + ex.getRequestMethod() + " " + path);
            }
        } catch (Fault f) {
            status = f.status;
            if (v2) {
                ObjectNode error = JSON.createObjectNode().put("request_id", UUID.randomUUID().toString());
                error.putArray("errors").addObject().put("error_source", "shipstation").put("error_type", status == 404 ? "business_rules" : "validation")
                        .put("error_code", f.code).put("message", f.getMessage());
                out = error;
            } else {
                out = JSON.createObjectNode().put("Message", f.getMessage());
            }
        }
        byte[] bytes = JSON.writeValueAsBytes(out);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (String p : raw == null ? new String[0] : raw.split("&")) {
            int eq = p.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? p : p.substring(0, eq), StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** A field by name, ignoring case as the V1 API does; a null or empty one is absent. */
    private static JsonNode field(JsonNode node, String name) {
        for (Iterator<String> it = node.fieldNames(); it.hasNext();) {
            String n = it.next();
            if (n.equalsIgnoreCase(name) && !node.get(n).isNull() && !(node.get(n).isTextual() && node.get(n).asText().isEmpty())) {
                return node.get(n);
            }
        }
        return MissingNode.getInstance();
    }

    /** The text at a path ("weight/value"), else a 400 answer naming it. */
    private static String required(JsonNode node, String path) {
        for (String name : path.split("/")) {
            node = field(node, name);
        }
        if (node.isMissingNode() || node.isNull() || node.asText().isEmpty()) {
            throw new Fault(400, "field_value_required", path.replace('/', '.') + " is required");
        }
        return node.asText();
    }

    private JsonNode addTag(Matcher m, Map<String, String> q, JsonNode b) {
        ObjectNode order = order(b);
        JsonNode tagId = field(b, "tagId");
        if (!tagId.isNumber()) {
            throw new Fault(400, "invalid_field_value", "tagId must be a number.");
        }
        find("accounts/listtags", "tagId", tagId.asText());
        ArrayNode tags = (ArrayNode) order.get("tagIds");
        boolean has = false;
        for (JsonNode t : tags) {
            has |= t.asLong() == tagId.asLong();
        }
        if (!has) {
            tags.add(tagId.asLong());
        }
        return JSON.createObjectNode().put("success", true).put("message", "Tag added successfully.");
    }

    private ObjectNode order(JsonNode b) {
        JsonNode id = field(b, "orderId");
        if (!id.isNumber()) {
            throw new Fault(400, "invalid_field_value", "orderId must be a number.");
        }
        return find("orders", "orderId", id.asText());
    }

    private static double ounces(JsonNode weight) {
        String unit = field(weight, "unit").asText(field(weight, "units").asText("ounces")).toLowerCase();
        double value = Double.parseDouble(required(weight, "value"));
        String[] units = {"ounce", "pound", "kilogram", "gram"};
        double[] factors = {1, 16, 35.274, 0.035274};
        for (int i = 0; i < units.length; i++) {
            if (unit.startsWith(units[i])) {
                return value * factors[i];
            }
        }
        throw new Fault(400, "invalid_field_value", "Unknown weight unit " + unit);
    }

    /** Zone 9 abroad; at home 1 plus the distance of the postal codes' first digits. */
    private static int zone(JsonNode from, JsonNode to, String country, String postal) {
        // Zones come only from the first postal digits, not from carrier zone charts as in
        // ShipStation: 90210 to 10001 gives 1 + |9 - 1| = 9, the same value as any shipment
        // abroad.
        String fromPostal = field(from, postal).asText("0") + "0";
        String toPostal = field(to, postal).asText("0") + "0";
        if (!field(from, country).asText("US").equalsIgnoreCase(field(to, country).asText("US"))) {
            return 9;
        }
        return 1 + Math.abs(Character.digit(fromPostal.charAt(0), 10) - Character.digit(toPostal.charAt(0), 10));
    }

    private static double cost(JsonNode service, double ounces, int zone) {
        // Prices come from the data's base and per_oz figures, not from carrier quotes as in
        // ShipStation: base 2, per_oz 0.5, 10 oz and zone 5 give 2 + 0.5 * 10 * 1.5 = 9.5.
        double amount = service.path("base").asDouble() + service.path("per_oz").asDouble() * ounces * (1 + zone / 10.0);
        return Math.round(amount * 100) / 100.0;
    }

    private ObjectNode money(double amount) {
        return JSON.createObjectNode().put("currency", data.path("currency").asText()).put("amount", amount);
    }

    private JsonNode estimateRates(Matcher m, Map<String, String> q, JsonNode b) {
        for (String name : new String[] {"from_country_code", "from_postal_code", "from_city_locality", "from_state_province", "to_country_code",
                "to_postal_code", "to_city_locality", "to_state_province", "weight/value", "weight/unit", "ship_date"}) {
            required(b, name);
        }
        if (b.path("carrier_ids").size() == 0) {
            throw new Fault(400, "field_value_required", "carrier_ids is required");
        }
        ObjectNode from = JSON.createObjectNode().put("country", b.path("from_country_code").asText()).put("postal", b.path("from_postal_code").asText());
        ObjectNode to = JSON.createObjectNode().put("country", b.path("to_country_code").asText()).put("postal", b.path("to_postal_code").asText());
        int zone = zone(from, to, "country", "postal");
        double ounces = ounces(b.path("weight"));
        boolean confirmation = !b.path("confirmation").asText("none").equals("none");
        LocalDate shipDate = LocalDate.parse(b.path("ship_date").asText().substring(0, 10));
        ArrayNode rates = JSON.createArrayNode();
        ObjectNode cheapest = null;
        for (JsonNode id : b.path("carrier_ids")) {
            ObjectNode carrier = find("v2/carriers", "carrier_id", id.asText());
            for (JsonNode service : carrier.path("services")) {
                double amount = cost(service, ounces, zone);
                int days = service.path("days").asInt() + zone / 5;
                ObjectNode rate = rates.addObject().put("rate_type", "check").put("carrier_id", id.asText())
                        .put("service_code", service.path("service_code").asText()).put("service_type", service.path("service_type").asText())
                        .put("carrier_code", carrier.path("carrier_code").asText()).put("carrier_nickname", carrier.path("nickname").asText())
                        .put("carrier_friendly_name", carrier.path("friendly_name").asText()).put("zone", zone).put("package_type", "package")
                        .put("delivery_days", days).put("carrier_delivery_days", String.valueOf(days)).put("guaranteed_service", false)
                        .put("estimated_delivery_date", shipDate.plusDays(days) + "T00:00:00Z").put("ship_date", shipDate + "T00:00:00Z")
                        .put("negotiated_rate", false).put("trackable", true).put("validation_status", "unknown").put("display_scheme", "label");
                rate.set("shipping_amount", money(amount));
                rate.set("insurance_amount", money(0));
                rate.set("confirmation_amount", money(confirmation ? carrier.path("confirmation_fee").asDouble() : 0));
                rate.set("other_amount", money(0));
                rate.putArray("rate_details").addObject().put("rate_detail_type", "shipping").set("billing_amount", money(amount));
                rate.putArray("rate_attributes");
                rate.putArray("warning_messages");
                rate.putArray("error_messages");
                if (cheapest == null || amount < cheapest.path("shipping_amount").path("amount").asDouble()) {
                    cheapest = rate;
                }
            }
        }
        ((ArrayNode) cheapest.get("rate_attributes")).add("cheapest");
        return rates;
    }

    /** The V1 rates of a carrier's services, by the rules of estimateRates (from the US, no confirmation). */
    private JsonNode rates(Matcher m, Map<String, String> q, JsonNode b) {
        ObjectNode carrier = find("v2/carriers", "carrier_code", required(b, "carrierCode"));
        ObjectNode to = JSON.createObjectNode().put("country", required(b, "toCountry")).put("postal", required(b, "toPostalCode"));
        int zone = zone(JSON.createObjectNode().put("postal", required(b, "fromPostalCode")), to, "country", "postal");
        double ounces = ounces(field(b, "weight"));
        ArrayNode rates = JSON.createArrayNode();
        for (JsonNode service : carrier.path("services")) {
            rates.addObject().put("serviceName", service.path("service_type").asText()).put("serviceCode", service.path("service_code").asText())
                    .put("shipmentCost", cost(service, ounces, zone)).put("otherCost", 0.0);
        }
        return rates;
    }

    /** Creates a shipment and its label (a PDF, base64) from the body, or for the order it names. */
    private JsonNode label(JsonNode b, ObjectNode order) {
        String carrierCode = required(b, "carrierCode");
        String serviceCode = required(b, "serviceCode");
        required(b, "shipDate");
        if (order == null) {
            required(b, "packageCode");
        }
        ObjectNode carrier = find("v2/carriers", "carrier_code", carrierCode);
        JsonNode service = null;
        for (JsonNode s : carrier.path("services")) {
            service = s.path("service_code").asText().equals(serviceCode) ? s : service;
        }
        if (service == null) {
            throw new Fault(400, "invalid_field_value", "Unknown serviceCode " + serviceCode);
        }
        JsonNode weight = order != null && field(field(b, "weight"), "value").isMissingNode() ? order.path("weight") : field(b, "weight");
        JsonNode from = field(b, "shipFrom").isMissingNode() ? data.path("warehouse") : field(b, "shipFrom");
        JsonNode to = field(b, "shipTo").isMissingNode() ? (order != null ? order.path("shipTo") : from) : field(b, "shipTo");
        int zone = zone(from, to, "country", "postalCode");
        double cost = cost(service, ounces(weight), zone);
        ArrayNode shipments = (ArrayNode) data.get("shipments");
        long id = shipments.get(shipments.size() - 1).path("shipmentId").asLong() + 1;
        // The tracking number is built from the shipment id, zero-padded to 17 digits after
        // "94001", rather than issued by a carrier.
        String tracking = String.format("94001%017d", id);
        ObjectNode shipment = shipments.addObject().put("shipmentId", id).put("trackingNumber", tracking)
                .put("carrierCode", carrierCode).put("serviceCode", serviceCode).put("shipmentCost", cost);
        ObjectNode answer = JSON.createObjectNode().put("shipmentId", id);
        if (order != null) {
            shipment.set("orderId", order.get("orderId"));
            order.put("orderStatus", "shipped");
        }
        answer.set("orderId", order == null ? null : order.get("orderId"));
        String text = carrier.path("friendly_name").asText() + " " + service.path("service_type").asText() + " - zone " + zone + " - " + tracking;
        return answer.put("shipmentCost", cost).put("insuranceCost", 0.0).put("trackingNumber", tracking)
                .put("labelData", Base64.getEncoder().encodeToString(pdf(text))).putNull("formData");
    }

    /** A one-page PDF showing the text. */
    private static byte[] pdf(String text) {
        // The label shows only one line of text in Helvetica, not a carrier's label as ShipStation
        // returns; the characters (, ) and \ are removed because each would end or escape the PDF
        // string.
        String content = "BT /F1 14 Tf 20 380 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 432 432] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private JsonNode shippingDetails(Matcher m, Map<String, String> q, JsonNode b) {
        ObjectNode order = find("v2/purchase_orders", "purchase_order_id", m.group(1));
        for (String name : new String[] {"order_date", "expected_delivery_date", "payment_terms", "payment_status", "currency_code",
                "shipping_carrier", "tracking_number", "reference_number", "note_to_supplier"}) {
            if (b.hasNonNull(name)) {
                order.set(name, b.get(name));
            }
        }
        return order.put("modify_date", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
    }

    /** Registers a document for a label or shipment and gives the fields of its upload form. */
    private JsonNode createDocument(Matcher m, Map<String, String> q, JsonNode b) {
        String idName = m.group(1).equals("labels") ? "label_id" : "shipment_id";
        find("v2/" + m.group(1), idName, m.group(2));
        String type = required(b, "type");
        String fileName = required(b, "file_name");
        String format = b.path("format").asText("");
        ArrayNode documents = (ArrayNode) data.get("documents");
        String id = "doc-" + (documents.size() + 1);
        documents.addObject().put("document_id", id).put(idName, m.group(2)).put("type", type).put("file_name", fileName);
        String seller = data.path("sellerId").asText();
        String key = "documents/" + seller + "/" + id + "/" + fileName;
        String contentType = format.isEmpty() ? "application/octet-stream" : format.equals("png") ? "image/png" : "application/" + format;
        String date = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
        String policy = Base64.getEncoder().encodeToString(JSON.createObjectNode().put("expiration", Instant.now().plusSeconds(3600).toString())
                .put("key", key).put("Content-Type", contentType).toString().getBytes(StandardCharsets.UTF_8));
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(data.path("apiSecret").asText().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            signature = HexFormat.of().formatHex(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ObjectNode answer = JSON.createObjectNode().put("document_id", id).put("upload_url", data.path("uploadUrl").asText());
        answer.putObject("upload_fields").put("Content-Type", contentType).put("key", key).put("x-amz-meta-document-id", id)
                .put("x-amz-meta-seller-id", seller).put("X-Amz-Algorithm", "AWS4-HMAC-SHA256")
                .put("X-Amz-Credential", seller + "/" + date.substring(0, 8) + "/us-east-1/s3/aws4_request").put("X-Amz-Date", date)
                .put("Policy", policy).put("X-Amz-Signature", signature)
                .put("X-Amz-Security-Token", Base64.getEncoder().encodeToString((seller + ":" + id).getBytes(StandardCharsets.UTF_8)));
        return answer;
    }

    /**
     * The paths of a table of the catalog (its other:get, under /v2/ for V2; POST too where it sends a body), answered
     * from the data list named by its first path ("customers", "v2/shipments"): a later path with placeholders by the
     * item they name, any other path by the list its placeholders and parameters select.
     */
    private void table(String catalog, String title) {
        PropertyBag settings = new PropertyBag();
        settings.set("Schema", catalog);
        TableSettings table = SettingsLoader.load(settings, title, true);
        String base = catalog.equals(SettingsLoader.V2) ? "v2/" : "";
        String[] paths = table.getProperty("other:get").replaceAll("\\?[^;]*", "").split(";");
        for (int i = 0; i < paths.length; i++) {
            List<String> names = new ArrayList<String>();
            for (Matcher p = Pattern.compile("\\{([^}]+)\\}").matcher(paths[i]); p.find();) {
                names.add(p.group(1));
            }
            boolean one = i > 0 && !names.isEmpty();
            String key = base + paths[0];
            Handler handler = (m, q, b) -> {
                Map<String, String> ids = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                for (int g = 0; g < names.size(); g++) {
                    ids.put(names.get(g), m.group(g + 1));
                }
                q.putAll(ids);
                return one ? item(key, ids, table) : list(key, q, table);
            };
            String pattern = "/" + base + paths[i].replaceAll("\\{[^}]+\\}", "([^/]+)");
            route("GET", pattern, handler);
            if (StringUtil.toBoolean(table.getProperty("other:selectpostdata"), false)) {
                route("POST", pattern, handler);
            }
        }
    }

    /** The item of the list that the placeholders name, at the table's single-item path. */
    private JsonNode item(String list, Map<String, String> ids, TableSettings table) {
        String at = StringUtil.coalesce(table.getProperty("other:relativexPathSingle"), "/json").substring(5);
        for (JsonNode item : data.path(list)) {
            if (matches(item, ids, table.getSchema())) {
                // Wrapped where the single-item path is no part of the list's items ("/json/service_point").
                return StringUtil.nullToEmpty(table.getProperty("other:relativexPath")).endsWith(at) ? item
                        : JSON.createObjectNode().set(at.substring(1), item);
            }
        }
        throw new Fault(404, "not_found", list + " " + ids + " was not found");
    }

    /**
     * One page of the items the parameters select: field=value, <field>Start/<field>End (V1),
     * <field>_start/<field>_end (V2), startDate/endDate (createDate); sorted by sortBy/sortDir (V2:
     * sort_by/sort_dir in lower case); paged by page and pageSize (V2: page_size) or, for a cursor
     * table, by cursor, with links.next.href (on the last page it repeats the cursor asked for); at the table's
     * list path ("/json/orders": {"orders": [...], "total": ...}; "/json": the page's items alone).
     */
    private JsonNode list(String key, Map<String, String> q, TableSettings table) {
        boolean v2 = key.startsWith("v2/");
        boolean cursor = StringUtil.toBoolean(table.getProperty("other:cursorPagination"), false);
        String name = StringUtil.coalesce(table.getProperty("other:relativexPath"), "/json").replaceFirst("^/json/?([^/]*).*", "$1");
        List<JsonNode> items = new ArrayList<JsonNode>();
        for (JsonNode item : data.path(key)) {
            if (matches(item, q, table.getSchema())) {
                items.add(item);
            }
        }
        String sortBy = q.get(v2 ? "sort_by" : "sortBy");
        String dir = q.getOrDefault(v2 ? "sort_dir" : "sortDir", "asc");
        if (!(v2 ? dir.matches("asc|desc") : dir.matches("(?i)asc|desc"))) {
            throw new Fault(400, "invalid_field_value", "Unknown sort direction " + dir);
        }
        if (sortBy != null) {
            items.sort((x, y) -> leaf(x, sortBy).asText().compareTo(leaf(y, sortBy).asText()) * (dir.equalsIgnoreCase("desc") ? -1 : 1));
        }
        int size = Integer.parseInt(q.getOrDefault(v2 ? "page_size" : "pageSize", "100"));
        String at = q.get("cursor");
        int first = cursor ? (at == null ? 0 : Integer.parseInt(at.substring(1))) : (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size;
        ObjectNode answer = JSON.createObjectNode();
        ArrayNode page = name.isEmpty() ? JSON.createArrayNode() : answer.putArray(name);
        for (int i = first; i < Math.min(items.size(), first + size); i++) {
            page.add(items.get(i));
        }
        if (name.isEmpty()) {
            return page;
        }
        answer.put("total", items.size()).put("page", first / size + 1).put("pages", (items.size() + size - 1) / size);
        String next = first + size < items.size() ? "c" + (first + size) : at;
        if (cursor && next != null) {
            answer.putObject("links").putObject("next").put("href", url() + "/" + key + "?cursor=" + next + "&page_size=" + size);
        }
        return answer;
    }

    /**
     * Whether the item has each parameter's value in the field of the column the parameter filters (its filter name;
     * the field is the column's internal name, else its name), else in the field of the parameter's own name.
     */
    private static boolean matches(JsonNode item, Map<String, String> q, TableSchema schema) {
        for (Map.Entry<String, String> p : q.entrySet()) {
            String n = p.getKey().toLowerCase();
            if (n.matches("page|pagesize|page_size|cursor|sortby|sortdir|sort_by|sort_dir|group_by|includeshipmentitems")) {
                continue;
            }
            ColumnInfo column = null;
            for (ColumnInfo c : schema.getColumns()) {
                column = n.equalsIgnoreCase(StringUtil.coalesce(c.getProperty("other:filtername"), c.getName())) ? c : column;
            }
            int bound = n.matches("startdate|.*start") ? 1 : n.matches("enddate|.*end") ? -1 : 0;
            String field = n.matches("startdate|enddate") ? "createDate" : n.replaceFirst("_?(start|end)$", "");
            JsonNode value = leaf(item, bound != 0 ? field : column == null ? n
                    : StringUtil.coalesce(column.getProperty("other:internalname"), column.getName()));
            if (value.isMissingNode()) {
                return false;
            }
            // Text matches where it contains the value only for a column marked for a client-side refilter, as the
            // service's name searches do.
            boolean same = column != null && StringUtil.toBoolean(column.getProperty("other:requiresClientSideRefilter"), false)
                    ? value.asText().toLowerCase().contains(p.getValue().toLowerCase()) : value.asText().equalsIgnoreCase(p.getValue());
            int c = bound == 0 ? (same ? 0 : 1) : instant(value.asText()).compareTo(instant(p.getValue()));
            if (bound == 0 ? c != 0 : c * bound < 0) {
                return false;
            }
        }
        return true;
    }

    /** The value whose path, '_' and case aside, is the key ("ship_to_name" is ship_to.name); missing (text "") when none. */
    private static JsonNode leaf(JsonNode node, String key) {
        JsonNode found = leaf(node, "", key.replace("_", "").toLowerCase());
        return found == null ? MissingNode.getInstance() : found;
    }

    private static JsonNode leaf(JsonNode node, String path, String key) {
        if (node.isValueNode()) {
            return path.equals(key) ? node : null;
        }
        for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
            Map.Entry<String, JsonNode> f = it.next();
            JsonNode found = leaf(f.getValue(), path + f.getKey().replace("_", "").toLowerCase(), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A date or time; one without an offset is taken as UTC (V1 times all share one zone). */
    private static Instant instant(String t) {
        t = t.length() <= 10 ? t + "T00:00:00" : t;
        return t.matches(".*(Z|[+-]\\d\\d:\\d\\d)$") ? OffsetDateTime.parse(t).toInstant() : LocalDateTime.parse(t).toInstant(ZoneOffset.UTC);
    }
}
