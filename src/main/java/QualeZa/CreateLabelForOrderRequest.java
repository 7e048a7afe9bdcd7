/*
 * Sends a POST request that creates a label for an order and delivers the returned label bytes.
 * execute reads the parameters, picks one of three output modes, builds the JSON body with
 * buildJsonBody (and buildCustomsItemsJson for customs items), then runs the request with a JSON
 * reader that calls back onRecord. onRecord stores the label bytes in the labelData field or
 * throws. execute then writes those bytes to a file, writes them to a caller-supplied stream, or
 * puts them into the output record as text or Base64, marking the record Success.
 */
package QualeZa;

import MelraRel.*;
import java.io.IOException;
import java.io.OutputStream;

/**
 * shipstation createlabelfororder module.
 */
public class CreateLabelForOrderRequest extends OperationBase implements Operation, RecordListener
{
	/**
	 * Folder taken from the DownloadLocation parameter; in file mode execute later extends it in
	 * place with a separator and the file name.
	 */
	private String downloadLocation;
	/**
	 * Filled by onRecord while context.execute runs; if no record reaches onRecord it stays null
	 * and execute writes and commits nothing.
	 */
	private byte[] labelData;
	/**
	 * 0 writes a file under downloadLocation, 1 writes to the stream from the context, 2 puts the
	 * data in the output record; chosen before the request is sent.
	 */
	int outputMode;
	
    /**
     * Entrypoint for CreateLabelForOrder
     */
    @Override
    public void execute(OperationContext context) throws CommandException
    {
        prepare(context);
        downloadLocation = context.getParameter("DownloadLocation");

		String orderId = context.getParameter("OrderId");
		String encoding = output.getSetting("encoding");
		// Only the encoding setting "BASE64", in any letter case, selects Base64 for mode 2; any
		// other value, or none, gives the plain text from bytesToString.
		boolean b64Encode = StringUtil.equalsIgnoreCase("BASE64",encoding);

		// Null when the caller supplied no stream, which leads to mode 2 when no download location
		// is given either.
		OutputStream fileStream = (OutputStream) context.getObject("stream:FileStream");

		// these are mutually exclusive
		if( ! StringUtil.isNullOrEmpty(downloadLocation) ) {
			// download to file location
			outputMode = 0;
			// The diskio permission check runs here, before the request is built and sent.
			permissions.check("diskio", "CreateLabelForOrder");
		} else {
			// A non-empty DownloadLocation takes precedence, so a supplied stream is only used
			// when no location is given.
			if( fileStream != null ) {
				outputMode = 1;
			} else {
				outputMode = 2;
			}
		}
			
		PropertyBag request = context.newRequest();
		
		// The context settings are copied first, and the url, xpath, request type and body are set
		// on the request after them.
		StringUtil.copySettings(context.getSettings(),request,false);
		
		request.set("url","https://ssapi.shipstation.com/orders/createlabelfororder");
		
		if( outputMode == 1 ) {
			// In stream mode the stream is also added to outputStreams before the request runs.
			outputStreams.add(fileStream);
		}
		
		// Elements at /json are the records the reader hands to onRecord.
		request.set("repeatelementxpath","/json");
		request.set("requesttype","post");
		request.set("postdata",buildJsonBody(context));

		JsonResponseReader reader = new JsonResponseReader();
        // This request calls back onRecord below, which either sets labelData or throws.
        context.execute(reader,request,this);

		// A null labelData here means onRecord never received a record, so the output is left
		// untouched.
		if( labelData != null ) {
			
			if( outputMode == 1 ) {
				try {
					fileStream.write(labelData);
				} catch (IOException e) {
					throw ErrorUtil.wrap(e);
				}
			} else if( outputMode == 0 ) {
				// download to file location
				char lastChar = downloadLocation.charAt(downloadLocation.length()-1);
				// Appends a backslash when the path does not already end in one of the two
				// separators, e.g. "C:\labels" becomes "C:\labels\" while "/tmp/" is kept as is.
				if( lastChar != '\\' && lastChar != '/' )
					downloadLocation += "\\";

				StringBuilder sb = new StringBuilder(downloadLocation.length() + 32);
				// With OrderId 123 and "C:\labels\" this gives "C:\labels\OrderLabel_123.pdf"; the
				// 32 extra characters above are only a capacity hint.
				sb.append(downloadLocation).append("OrderLabel_").append(orderId).append(".pdf");
				downloadLocation = sb.toString();

				// The built path is passed through resolvePath together with the order id before
				// the bytes are written.
				FileOutputUtil.writeFile( output, labelData, StringUtil.resolvePath(downloadLocation, orderId), 2);
			} else {
				// Clears the current output record with the "*" pattern so that FileData and
				// Status are set on an emptied record.
				output.getRecord().remove("*");
				output.set("FileData",b64Encode ?
						StringUtil.base64(labelData) :
						StringUtil.bytesToString(labelData));
			}
			
			// Reached in all three modes, but only when label bytes were received.
			output.set("Status", "Success");
			output.commit();
		}
	}

	@Override
	public void onRecord(PropertyBag response) throws CommandException
	{
		// A missing or empty labeldata field counts as failure; the response's message field, or
		// an empty string when null, becomes the text of an HTTP-category error.
		if( ! StringUtil.isNullOrEmpty(response.get("labeldata")) ) {
			labelData = StringUtil.toBytes(response.get("labeldata"));
		} else {
			throw ErrorFactory.create(262146,ErrorCategory.HTTP, StringUtil.nullToEmpty(response.get("message")));
		}
    }

	// find the needed parameters and make json string
	private String buildJsonBody(OperationContext context) throws CommandException
	{
		// OrderId, CarrierCode, ServiceCode, Confirmation, ShipDate, TestLabel and the two weight
		// fields are put on every call whatever their value; each later field is put only when its
		// parameter is non-empty.
		JsonBuilder json = new JsonBuilder();
				
		json.put("json/orderId", context.getParameter("OrderId"), JsonValueType.NUMBER);
		json.put("json/carrierCode", context.getParameter("CarrierCode"), JsonValueType.STRING);
		json.put("json/serviceCode", context.getParameter("ServiceCode"), JsonValueType.STRING);
		json.put("json/confirmation", context.getParameter("Confirmation"), JsonValueType.STRING);
		json.put("json/shipDate", context.getParameter("ShipDate"), JsonValueType.STRING);
		json.put("json/testLabel", context.getParameter("TestLabel"), JsonValueType.BOOLEAN);
		
		// Weight Value and Units are nested under json/weight, giving an object such as weight:
		// {Value: 5, Units: ...}.
		json.put("json/weight/Value", context.getParameter("WeightValue"), JsonValueType.NUMBER);
		json.put("json/weight/Units", context.getParameter("WeightUnits"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("WeightWeightUnits")) )
			json.put("json/weight/WeightUnits", context.getParameter("WeightWeightUnits"), JsonValueType.STRING);
		
		if( ! StringUtil.isNullOrEmpty(context.getParameter("DimensionsLength")) )
			json.put("json/dimensions/length", context.getParameter("DimensionsLength"), JsonValueType.NUMBER);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("DimensionsWidth")) )
			json.put("json/dimensions/width", context.getParameter("DimensionsWidth"), JsonValueType.NUMBER);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("DimensionsHeight")) )
			json.put("json/dimensions/height", context.getParameter("DimensionsHeight"), JsonValueType.NUMBER);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("DimensionsUnits")) )
			json.put("json/dimensions/units", context.getParameter("DimensionsUnits"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("InsuranceOptionsProvider")) )
			json.put("json/insuranceOptions/provider", context.getParameter("InsuranceOptionsProvider"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("InsuranceOptionsInsureShipment")) )
			json.put("json/insuranceOptions/insureShipment", context.getParameter("InsuranceOptionsInsureShipment"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("InsuranceOptionsInsuredValue")) )
			json.put("json/insuranceOptions/insuredValue", context.getParameter("InsuranceOptionsInsuredValue"), JsonValueType.NUMBER);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("AdvancedOptionsWarehouseId")) )
			json.put("json/advancedOptions/warehouseId", context.getParameter("AdvancedOptionsWarehouseId"), JsonValueType.NUMBER);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("AdvancedOptionsNonMachinable")) )
			json.put("json/advancedOptions/nonMachinable", context.getParameter("AdvancedOptionsNonMachinable"), JsonValueType.BOOLEAN);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("AdvancedOptionsSaturdayDelivery")) )
			json.put("json/advancedOptions/SaturdayDelivery", context.getParameter("AdvancedOptionsSaturdayDelivery"), JsonValueType.BOOLEAN);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("AdvancedOptionsContainsAlcohol")) )
			json.put("json/advancedOptions/containsAlcohol", context.getParameter("AdvancedOptionsContainsAlcohol"), JsonValueType.BOOLEAN);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("AdvancedOptionsStoreId")) )
			json.put("json/advancedOptions/storeId", context.getParameter("AdvancedOptionsStoreId"), JsonValueType.NUMBER);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("AdvancedOptionsCustomField1")) )
			json.put("json/advancedOptions/customField1", context.getParameter("AdvancedOptionsCustomField1"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("AdvancedOptionsCustomField2")) )
			json.put("json/advancedOptions/customField2", context.getParameter("AdvancedOptionsCustomField2"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("AdvancedOptionsCustomField3")) )
			json.put("json/advancedOptions/customField3", context.getParameter("AdvancedOptionsCustomField3"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("AdvancedOptionsSource")) )
			json.put("/json/advancedOptions/source", context.getParameter("AdvancedOptionsSource"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("AdvancedOptionsMergedOrSplit")) )
			json.put("/json/advancedOptions/mergedOrSplit", context.getParameter("AdvancedOptionsMergedOrSplit"), JsonValueType.BOOLEAN);

		// The comma-separated MergedIds parameter is wrapped in brackets to form array text, e.g.
		// "11,12" becomes "[11,12]".
		if( ! StringUtil.isNullOrEmpty(context.getParameter("AdvancedOptionsMergedIds")) )
			json.put("/json/advancedOptions/mergedIds", '['+context.getParameter("AdvancedOptionsMergedIds")+']', JsonValueType.ARRAY);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("AdvancedOptionsParentId")) )
			json.put("/json/advancedOptions/parentId", context.getParameter("AdvancedOptionsParentId"), JsonValueType.NUMBER);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("AdvancedOptionsBillToParty")) )
			json.put("/json/advancedOptions/billToParty", context.getParameter("AdvancedOptionsBillToParty"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("AdvancedOptionsBillToAccount")) )
			json.put("/json/advancedOptions/billToAccount", context.getParameter("AdvancedOptionsBillToAccount"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("AdvancedOptionsBillToPostalCode")) )
			json.put("/json/advancedOptions/billToPostalCode", context.getParameter("AdvancedOptionsBillToPostalCode"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("AdvancedOptionsBillToCountryCode")) )
			json.put("/json/advancedOptions/billToCountryCode", context.getParameter("AdvancedOptionsBillToCountryCode"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("AdvancedOptionsBillToMyOtherAccount")) )
			json.put("/json/advancedOptions/billToMyOtherAccount", context.getParameter("AdvancedOptionsBillToMyOtherAccount"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("InternationalOptionsContents")) )
			json.put("/json/internationalOptions/contents", context.getParameter("InternationalOptionsContents"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(context.getParameter("InternationalOptionsNonDelivery")) )
			json.put("/json/internationalOptions/nonDelivery", context.getParameter("InternationalOptionsNonDelivery"), JsonValueType.STRING);

		// The customs item id list decides whether customs items are sent at all; the other
		// customs lists are read only inside buildCustomsItemsJson.
		if( ! StringUtil.isNullOrEmpty(context.getParameter("InternationalOptionsCustomsItemsCustomsItemId")) )
			json.put("/json/internationalOptions/customsItems", buildCustomsItemsJson(context), JsonValueType.ARRAY);

		return json.toString();
	}

	/**
	 * Splits six comma-separated parallel lists and emits one JSON object per customs item id;
	 * shorter lists give null for missing positions, e.g. ids "1,2" with description "Book" yield
	 * a second item whose Description is null.
	 */
	private String buildCustomsItemsJson(OperationContext context) throws CommandException
	{
		String[] customsItemId = StringUtil.split(context.getParameter("InternationalOptionsCustomsItemsCustomsItemId"),",");
		String[] description = StringUtil.split(context.getParameter("InternationalOptionsCustomsItemsDescription"),",");
		String[] quantity = StringUtil.split(context.getParameter("InternationalOptionsCustomsItemsQuantity"),",");
		String[] value = StringUtil.split(context.getParameter("InternationalOptionsCustomsItemsValue"),",");
		String[] harmonizedTariffCode = StringUtil.split(context.getParameter("InternationalOptionsCustomsItemsHarmonizedTariffCode"),",");
		String[] countryOfOrigin = StringUtil.split(context.getParameter("InternationalOptionsCustomsItemsCountryOfOrigin"),",");

		StringBuilder sb = new StringBuilder();

		{
			// One builder is reused for every item, and each pass puts all six keys again before
			// its text is taken.
			JsonBuilder json = new JsonBuilder();

			sb.append("[");

			// The number of items comes only from the customs item id list; extra entries in the
			// other lists are ignored.
			for(int i = 0; i < customsItemId.length; i++) {
				json.put("json/customsItemId", customsItemId[i], JsonValueType.NUMBER);
				json.put("json/Description", description.length > i ? description[i] : null, JsonValueType.STRING);
				json.put("json/Quantity", quantity.length > i ? quantity[i] : null, JsonValueType.STRING);
				json.put("json/Value", value.length > i ? value[i] : null, JsonValueType.STRING);
				json.put("json/HarmonizedTariffCode", harmonizedTariffCode.length > i ? harmonizedTariffCode[i] : null, JsonValueType.STRING);
				json.put("json/CountryOfOrigin", countryOfOrigin.length > i ? countryOfOrigin[i] : null, JsonValueType.STRING);
				// Each item is followed by a comma; the last one is cut below.
				sb.append(json.toString()).append(",");
			}
			// delete comma
			sb.setLength(sb.length()-1);

			sb.append("]");
			
		}
		
		// Returns the item objects joined by commas inside square brackets, ready to be put as an
		// ARRAY value.
		return sb.toString();
	}

    @Override
    public String getDescription() {
        // Returns an empty description.
        return "";
    }

}
