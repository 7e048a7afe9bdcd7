/*
 * Requests a shipping label by posting a JSON body built from operation parameters to a fixed
 * create-label URL, then delivers the returned label bytes to a file, to a caller-supplied stream
 * or to the FileData output field. execute picks the delivery mode, builds the request and runs it
 * through context.execute with a JsonResponseReader and this object as the record listener.
 * onRecord either stores the decoded label bytes in labelData or throws, and the rest of execute
 * then writes those bytes out and commits a success status. labelData and outputMode are the state
 * that links the listener callback to the end of execute.
 */
package QualeZa;

import MelraRel.*;
import java.io.IOException;
import java.io.OutputStream;

public class CreateLabelCommand
    extends OperationBase
    implements Operation, RecordListener
{
    /**
     * Label bytes decoded from the response's labeldata field by onRecord; null until a record
     * with non-empty label data arrives, and execute writes output only when it is non-null.
     */
    private byte labelData[];

    /**
     * Starts as the DownloadLocation parameter; in file mode execute appends a separator if needed
     * and then the label file name, so afterwards it holds the full target path.
     */
    private String downloadLocation;
    /**
     * 0 writes to a file, 1 writes to the caller's stream, 2 returns the bytes in the FileData
     * output field; set once per execute from the inputs, in that order of priority.
     */
    int outputMode;

    public CreateLabelCommand()
    {
    }


    /**
     * Runs the whole label request in order: choose the mode, build and send the request, let
     * onRecord capture the label, then deliver it and commit Status. If no label bytes were
     * captured, nothing is written and nothing is committed.
     */
    @Override
    public void execute(final OperationContext context)
        throws CommandException {


       // Runs the base preparation before any parameter, setting or inherited field is used below.
       prepare(context);

        downloadLocation = context.getParameter("DownloadLocation");
        final String shipmentId = context.getParameter("shipmentid");

        // Case-insensitive match of the output's encoding setting against BASE64; it only matters
        // in mode 2, where it picks base64 text over a plain string conversion of the bytes.
        final boolean base64 = CommonUtil.equalsIgnoreCase("BASE64", output.getSetting("encoding"));

        // A stream may be supplied under the key stream:FileStream; it is used only when no
        // download location is given.
        final OutputStream out =

                    (OutputStream) context.getObject("stream:FileStream");

        // A non-empty download location wins over a stream: with both present the mode is file and
        // the stream is not written to.
        if (!CommonUtil.isNullOrEmpty(downloadLocation)) {
            outputMode = 0; // File
            // The disk-access check runs here, before the request is built or sent.
            permissions.check("diskio", "CreateLabelForShipment");
        }
        else if (out != null) {
            outputMode = 1; // Stream
        }
        else {
            outputMode = 2; // FileData output
        }


        // Context settings are copied into the new request first, and the url, element path,
        // request type and post data are set afterwards, so they are the last values written for
        // those names.
        final PropertyBag request = context.newRequest();

        CommonUtil.copySettings(context.getSettings(), request, false);
        request.set("url", "https://ssapi.shipstation.com/shipments/createlabel");

        if (outputMode == 1) {             // Stream
            // In stream mode the caller's stream is also registered with the inherited
            // outputStreams collection.
            outputStreams.add(out);
        }


        // Sets /json as the repeat element path for splitting the response into the records that
        // onRecord receives.
        request.set("repeatelementxpath", "/json");
        request.set("requesttype", "post");
        // The POST body comes from buildRequestJson, which reads every label parameter from the
        // context.
        request.set("postdata", buildRequestJson(context));

        // The response is handled synchronously through onRecord, which either fills
        // labelData or throws, so labelData is set here only after success.
        context.execute(new JsonResponseReader(), request, this);

        // Because onRecord either fills labelData or throws, labelData is still null here only if
        // the reader delivered no record at all.
        if (labelData != null) {

            if (outputMode == 1) {         // Stream
                try {
                    // The whole label is written in one call; an IOException is converted by
                    // ErrorUtil.wrap into the command's exception type.
                    out.write(labelData);
                } catch (final IOException ex) {
                    throw ErrorUtil.wrap(ex);
                }
            } else if (outputMode == 0) {   // File
                // Ensures a trailing separator before the file name is added: for example
                // C:\labels becomes C:\labels\ while /tmp/ is left as is. The location cannot be
                // empty here because file mode requires a non-empty value.
                char lastChar = downloadLocation.charAt(downloadLocation.length() - 1);
                if (lastChar != '\\' && lastChar != '/') {
                    downloadLocation += "\\";
                }
                // The name is built from the shipment id, e.g. id 123 gives ShipmentLabel_123.pdf;
                // a name containing either slash, as from id a/b, raises an error before anything
                // is written, so the id cannot add path segments.
                final String labelFileName = "ShipmentLabel_" + shipmentId + ".pdf";
                if (labelFileName.indexOf('/') >= 0 || labelFileName.indexOf('\\') >= 0) {
                    throw ErrorUtil.wrap(new IOException("Invalid label file name: " + labelFileName));
                }
                downloadLocation += labelFileName;
                // The bytes are written to the path that CommonUtil.resolvePath derives from the
                // built location and the shipment id.
                FileOutputUtil.writeFile(output, labelData, CommonUtil.resolvePath(downloadLocation, shipmentId), 2);


            } else {                       // FileData output

                // remove existing outputs
                output.getRecord().remove("*");

                // return FileData
                output.set("FileData", base64 ? CommonUtil
                        .base64(labelData) : CommonUtil
                        .bytesToString(labelData));

            }

            // Status is set only after the label was delivered in one of the three modes, and
            // commit then publishes the output record.
            output.set("Status", "Success");
            output.commit();
        }
    }

     /**
      * Called by context.execute for a response record. Non-empty labeldata is converted with
      * CommonUtil.toBytes and replaces any earlier value; otherwise a fixed-code HTTP-category
      * error is thrown carrying the response's message, with null mapped to empty text, so execute
      * never continues without label bytes from that record.
      */
     @Override
     public void onRecord(final PropertyBag response)
             throws CommandException {
         if (!CommonUtil.isNullOrEmpty(response.get("labeldata"))) {
            labelData = CommonUtil.toBytes(response.get("labeldata"));
         } else {
             throw ErrorFactory.create(262146, ErrorCategory.HTTP, CommonUtil.nullToEmpty(response.get("message")));
         }
     }


    /**
     * Builds the create-label body under the json root path. The first eight fields, from
     * carrierCode to weight/Units, are always put even when their parameter is empty; each later
     * field is put only when its parameter is non-empty. Each value is tagged STRING, NUMBER,
     * BOOLEAN or ARRAY, so for example TestLabel true goes in tagged as a boolean and WeightValue
     * 2.5 tagged as a number.
     */
    private String buildRequestJson(final OperationContext context)
            throws CommandException {

         final JsonBuilder json = new JsonBuilder();

         json.put("json/carrierCode", context.getParameter("CarrierCode"), JsonValueType.STRING);
         json.put("json/serviceCode", context.getParameter("ServiceCode"), JsonValueType.STRING);
         json.put("json/packageCode", context.getParameter("PackageCode"), JsonValueType.STRING);
         json.put("json/confirmation", context.getParameter("Confirmation"), JsonValueType.STRING);
         json.put("json/shipDate", context.getParameter("ShipDate"), JsonValueType.STRING);
         json.put("json/testLabel", context.getParameter("TestLabel"), JsonValueType.BOOLEAN);
         json.put("json/weight/Value", context.getParameter("WeightValue"), JsonValueType.NUMBER);
         json.put("json/weight/Units", context.getParameter("WeightUnits"), JsonValueType.STRING);

         // Optional fields follow one pattern: the parameter name is its group prefix plus the
         // field, and it maps to a nested path, e.g. DimensionsLength goes to
         // json/dimensions/length.
         if (!CommonUtil.isNullOrEmpty(context.getParameter("WeightWeightUnits"))){
            json.put("json/weight/WeightUnits", context.getParameter("WeightWeightUnits"), JsonValueType.NUMBER);
         }
         if (!CommonUtil.isNullOrEmpty(context.getParameter("DimensionsLength"))) {
            json.put("json/dimensions/length", context.getParameter("DimensionsLength"), JsonValueType.NUMBER);
         }
         if (!CommonUtil.isNullOrEmpty(context.getParameter("DimensionsWidth"))) {
             json.put("json/dimensions/width", context.getParameter("DimensionsWidth"), JsonValueType.NUMBER);
         }
         if (!CommonUtil.isNullOrEmpty(context.getParameter("DimensionsHeight"))) {
             json.put("json/dimensions/height", context.getParameter("DimensionsHeight"), JsonValueType.NUMBER);
         }
         if (!CommonUtil.isNullOrEmpty(context.getParameter("DimensionsUnits"))) {
            json.put("json/dimensions/units", context.getParameter("DimensionsUnits"), JsonValueType.STRING);
         }
         // Sender address fields map to json/shipFrom, e.g. ShipFromCity goes to
         // json/shipFrom/city.
         if (!CommonUtil.isNullOrEmpty(context.getParameter("ShipFromName"))) {
            json.put("json/shipFrom/Name", context.getParameter("ShipFromName"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty(context.getParameter("ShipFromCompany"))) {
            json.put("json/shipFrom/Company", context.getParameter("ShipFromCompany"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty(context.getParameter("ShipFromStreet1"))) {
            json.put("json/shipFrom/Street1", context.getParameter("ShipFromStreet1"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty(context.getParameter("ShipFromStreet2"))) {
            json.put("json/shipFrom/Street2", context.getParameter("ShipFromStreet2"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty(context.getParameter("ShipFromStreet3"))) {
            json.put("json/shipFrom/Street3", context.getParameter("ShipFromStreet3"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty(context.getParameter("ShipFromCity"))) {
             json.put("json/shipFrom/city", context.getParameter("ShipFromCity"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty(context.getParameter("ShipFromState"))) {
             json.put("json/shipFrom/State", context.getParameter("ShipFromState"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty(context.getParameter("ShipFromPostalCode"))) {
             json.put("json/shipFrom/postalCode", context.getParameter("ShipFromPostalCode"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty(context.getParameter("ShipFromCountry"))) {
             json.put("json/shipFrom/country", context.getParameter("ShipFromCountry"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty(context.getParameter("ShipFromPhone"))) {
             json.put("json/shipFrom/phone", context.getParameter("ShipFromPhone"), JsonValueType.NUMBER);
         }
         if (!CommonUtil.isNullOrEmpty(context.getParameter("ShipFromResidential"))) {
             json.put("json/shipFrom/residential", context.getParameter("ShipFromResidential"), JsonValueType.BOOLEAN);
         }
         if (!CommonUtil.isNullOrEmpty(context.getParameter("ShipFromAddressVerified"))) {
             json.put("json/shipFrom/addressverified", context.getParameter("ShipFromAddressVerified"), JsonValueType.STRING);
         }

         // Recipient address fields mirror the sender block under json/shipTo, e.g.
         // ShipToPostalCode goes to json/shipTo/postalCode.
         if (!CommonUtil.isNullOrEmpty( context.getParameter("ShipToName"))) {
             json.put("json/shipTo/Name", context.getParameter("ShipToName"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("ShipToCompany"))) {
            json.put("json/shipTo/Company", context.getParameter("ShipToCompany"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("ShipToStreet1"))) {
            json.put("json/shipTo/Street1", context.getParameter("ShipToStreet1"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("ShipToStreet2"))) {
            json.put("json/shipTo/Street2", context.getParameter("ShipToStreet2"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("ShipToStreet3"))) {
            json.put("json/shipTo/Street3", context.getParameter("ShipToStreet3"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("ShipToCity"))) {
            json.put("json/shipTo/city", context.getParameter("ShipToCity"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("ShipToState"))) {
            json.put("json/shipTo/State", context.getParameter("ShipToState"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("ShipToPostalCode"))) {
            json.put("json/shipTo/postalCode", context.getParameter("ShipToPostalCode"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("ShipToCountry"))) {
            json.put("json/shipTo/country", context.getParameter("ShipToCountry"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty(context.getParameter("ShipToPhone"))) {
            json.put("json/shipTo/phone", context.getParameter("ShipToPhone"), JsonValueType.NUMBER);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("ShipToResidential"))) {
            json.put("json/shipTo/residential", context.getParameter("ShipToResidential"), JsonValueType.BOOLEAN);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("ShipToAddressVerified"))) {
            json.put("json/shipTo/addressverified", context.getParameter("ShipToAddressVerified"), JsonValueType.BOOLEAN);
         }

         // Insurance options go under json/insuranceOptions; insureShipment is tagged boolean and
         // insuredValue numeric.
         if (!CommonUtil.isNullOrEmpty( context.getParameter("InsuranceOptionsProvider"))) {
            json.put("json/insuranceOptions/provider", context.getParameter("InsuranceOptionsProvider"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("InsuranceOptionsInsureShipment"))) {
            json.put("json/insuranceOptions/insureShipment", context.getParameter("InsuranceOptionsInsureShipment"), JsonValueType.BOOLEAN);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("InsuranceOptionsInsuredValue"))) {
            json.put("json/insuranceOptions/insuredValue", context.getParameter("InsuranceOptionsInsuredValue"), JsonValueType.NUMBER);
         }

         // Advanced options go under json/advancedOptions; ids such as warehouseId, storeId and
         // parentId are tagged as numbers.
         if (!CommonUtil.isNullOrEmpty( context.getParameter("AdvancedOptionsWarehouseId"))) {
            json.put("json/advancedOptions/warehouseId", context.getParameter("AdvancedOptionsWarehouseId"), JsonValueType.NUMBER);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("AdvancedOptionsNonMachinable"))) {
             json.put("json/advancedOptions/nonMachinable", context.getParameter("AdvancedOptionsNonMachinable"), JsonValueType.BOOLEAN);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("AdvancedOptionsSaturdayDelivery"))) {
            json.put("json/advancedOptions/SaturdayDelivery", context.getParameter("AdvancedOptionsSaturdayDelivery"), JsonValueType.BOOLEAN);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("AdvancedOptionsContainsAlcohol"))) {
            json.put("json/advancedOptions/containsAlcohol", context.getParameter("AdvancedOptionsContainsAlcohol"), JsonValueType.BOOLEAN);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("AdvancedOptionsStoreId"))) {
            json.put("json/advancedOptions/storeId", context.getParameter("AdvancedOptionsStoreId"), JsonValueType.NUMBER);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("AdvancedOptionsCustomField1"))) {
             json.put("json/advancedOptions/customField1", context.getParameter("AdvancedOptionsCustomField1"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("AdvancedOptionsCustomField2"))) {
            json.put("json/advancedOptions/customField2", context.getParameter("AdvancedOptionsCustomField2"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("AdvancedOptionsCustomField3"))) {
            json.put("json/advancedOptions/customField3", context.getParameter("AdvancedOptionsCustomField3"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("AdvancedOptionsSource"))) {
            json.put("/json/advancedOptions/source", context.getParameter("AdvancedOptionsSource"), JsonValueType.STRING);
         }

         if (!CommonUtil.isNullOrEmpty( context.getParameter("AdvancedOptionsMergedOrSplit"))) {
            json.put("/json/advancedOptions/mergedOrSplit", context.getParameter("AdvancedOptionsMergedOrSplit"), JsonValueType.BOOLEAN);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("AdvancedOptionsMergedIds"))) {
            // MergedIds is taken as a comma-separated list and wrapped in brackets, e.g. 11,12
            // becomes [11,12], and is put with the ARRAY tag.
            json.put("/json/advancedOptions/mergedIds", '[' + context.getParameter("AdvancedOptionsMergedIds") + ']', JsonValueType.ARRAY);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("AdvancedOptionsParentId"))) {
            json.put("/json/advancedOptions/parentId", context.getParameter("AdvancedOptionsParentId"), JsonValueType.NUMBER);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("AdvancedOptionsBillToParty"))) {
            json.put("/json/advancedOptions/billToParty", context.getParameter("AdvancedOptionsBillToParty"), JsonValueType.STRING);

         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("AdvancedOptionsBillToAccount"))) {
             json.put("/json/advancedOptions/billToAccount", context.getParameter("AdvancedOptionsBillToAccount"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("AdvancedOptionsBillToPostalCode"))) {
            json.put("/json/advancedOptions/billToPostalCode", context.getParameter("AdvancedOptionsBillToPostalCode"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("AdvancedOptionsBillToCountryCode"))) {
            json.put("/json/advancedOptions/billToCountryCode", context.getParameter("AdvancedOptionsBillToCountryCode"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("AdvancedOptionsBillToMyOtherAccount"))) {
            json.put("/json/advancedOptions/billToMyOtherAccount", context.getParameter("AdvancedOptionsBillToMyOtherAccount"), JsonValueType.STRING);
         }

         if (!CommonUtil.isNullOrEmpty( context.getParameter("InternationalOptionsContents"))) {
            json.put("/json/internationalOptions/contents", context.getParameter("InternationalOptionsContents"), JsonValueType.STRING);
         }
         if (!CommonUtil.isNullOrEmpty( context.getParameter("InternationalOptionsNonDelivery"))) {
            json.put("/json/internationalOptions/nonDelivery", context.getParameter("InternationalOptionsNonDelivery"), JsonValueType.STRING);

         }

         // Customs items are added only when item ids are given; the other customs lists are
         // paired with them by position in buildCustomsItemsJson.
         if (!CommonUtil.isNullOrEmpty(context.getParameter("InternationalOptionsCustomsItemsCustomsItemId"))) {
            json.put("/json/internationalOptions/customsItems",
                    buildCustomsItemsJson(context), JsonValueType.ARRAY);
         }

        // Serialises everything put above into the string used as the POST data.
        return json.toString();
    }

    // Builds a JSON array of customs items from the comma-separated item parameters.
    private String buildCustomsItemsJson(final OperationContext context) throws CommandException {
        // Each customs parameter is a comma-separated list; the id list sets the number of items,
        // and position i in every list forms item i. A shorter list gives null for its missing
        // positions, e.g. ids 1,2 with description Shirt leaves item 2 with a null description.
        final String customsItemId[] = CommonUtil.split( context
                .getParameter("InternationalOptionsCustomsItemsCustomsItemId"), ",");
        final String description[] = CommonUtil.split( context
                .getParameter("InternationalOptionsCustomsItemsDescription"), ",");
        final String quantity[] = CommonUtil.split( context
                .getParameter("InternationalOptionsCustomsItemsQuantity"), ",");
        final String value[] = CommonUtil.split( context
                .getParameter("InternationalOptionsCustomsItemsValue"), ",");
        final String harmonizedTariffCode[] = CommonUtil.split( context
                .getParameter("InternationalOptionsCustomsItemsHarmonizedTariffCode"), ",");
        final String countryOfOrigin[] = CommonUtil.split( context
                .getParameter("InternationalOptionsCustomsItemsCountryOfOrigin"), ",");
        // The array text is assembled by hand: each item object from the JsonBuilder is appended
        // after the opening bracket, followed by a comma.
        final StringBuilder sb = new StringBuilder().append("[");
        final JsonBuilder json = new JsonBuilder();

        // One object per customs item id, in the order the ids were given.
        for (int i = 0; i < customsItemId.length; i++) {
            json.put("json/customsItemId", customsItemId[i], JsonValueType.NUMBER);
            json.put("json/Description", description.length > i ? description[i] : null, JsonValueType.STRING);
            json.put("json/Quantity", quantity.length > i ? quantity[i] : null, JsonValueType.STRING);
            json.put("json/Value", value.length > i ? value[i] : null, JsonValueType.STRING);
            json.put("json/HarmonizedTariffCode", harmonizedTariffCode.length > i ? harmonizedTariffCode[i] : null, JsonValueType.STRING);
            json.put("json/CountryOfOrigin", countryOfOrigin.length > i ? countryOfOrigin[i] : null, JsonValueType.STRING);
            sb.append(json.toString()).append(",");
        }
        // Drops the comma after the last object before the closing bracket is added, e.g.
        // [{...},{...}, becomes [{...},{...}].
        sb.setLength(sb.length() - 1);
        sb.append("]");
        return sb.toString();

    }

    @Override
    public String getDescription() {
        return "";
    }

}
