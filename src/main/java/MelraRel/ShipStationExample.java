/*
 * Starts a local service and runs six operations against it, one after another. Each runs through
 * a fresh OperationContext built from the service's settings string and the given name/value
 * inputs, and the rows it returns are printed. The service is stopped in finally, even when an
 * operation throws.
 */
package MelraRel;

import QualeZa.CreateLabelCommand;
import QualeZa.CreateLabelForOrderRequest;
import java.nio.file.Files;
import java.util.List;

/** Runs each ShipStation operation once against the stand-in service and prints its output rows. */
public class ShipStationExample {
    public static void main(String[] args) throws Exception {
        ShipStationStandIn service = ShipStationStandIn.start(0);
        try {
            String settings = service.settings();
            // A temporary folder that the label command's DownloadLocation input points to; its
            // path is printed at the end.
            String labels = Files.createTempDirectory("labels").toString();
            run(settings, new AddOrderTagAction(), "orderId", "1001", "tagId", "7");
            run(settings, new PurchaseOrderProcessor(), "PurchaseOrderId", "po-501", "ShippingCarrier", "ups", "TrackingNumber", "1Z999");
            run(settings, new RateEstimateHandler(), "CarrierIds", "se-101,se-102", "FromCountryCode", "US", "FromPostalCode", "10001",
                    "FromCityLocality", "New York", "FromStateProvince", "NY", "ToCountryCode", "US", "ToPostalCode", "78701",
                    "ToCityLocality", "Austin", "ToStateProvince", "TX", "WeightValue", "2", "WeightUnit", "pound", "ShipDate", "2024-06-03");
            run(settings, new ShipStationLabelDownload(), "LabelId", "se-3001", "Type", "commercial_invoice", "FileName", "invoice.pdf", "Format", "pdf");
            run(settings, new CreateLabelCommand(), "shipmentid", "2001", "CarrierCode", "stamps_com", "ServiceCode", "usps_priority_mail",
                    "PackageCode", "package", "ShipDate", "2024-06-03", "WeightValue", "12", "WeightUnits", "ounces", "DownloadLocation", labels);
            // Settings are Name=Value pairs joined by semicolons, so appending ;Encoding=BASE64
            // adds that setting for this call only.
            run(settings + ";Encoding=BASE64", new CreateLabelForOrderRequest(), "OrderId", "1002", "CarrierCode", "ups", "ServiceCode", "ups_ground",
                    "ShipDate", "2024-06-03");
            System.out.println("Labels written to " + labels);
        } finally {
            service.stop();
        }
    }

    private static void run(String settings, Operation operation, String... inputs) {
        OperationContext context = new OperationContext(settings);
        // inputs alternates name and value, so its length must be even; an odd count makes
        // inputs[i + 1] run past the end.
        for (int i = 0; i < inputs.length; i += 2) {
            context.setInput(inputs[i], inputs[i + 1]);
        }
        List<PropertyBag> rows = context.runOperation(operation);
        System.out.println(operation.getClass().getSimpleName() + ":");
        for (PropertyBag row : rows) {
            System.out.println("  " + row);
        }
    }
}
