package QualeZa;

import MelraRel.*;
import java.io.IOException;
import java.io.OutputStream;

/**
 * shipstation createlabelfororder module.
 */
public class CreateLabelForOrderRequest extends OperationBase implements Operation, RecordListener
{
	private String downloadLocation;
	private byte[] labelData;
	/**
	 * 0 writes to disk, 1 writes to the caller's stream, 2 returns the data in the FileData field.
	 */
	int outputMode;
	
    /**
     * Entrypoint for CreateLabelForOrder
     */
    @Override
    public void execute(OperationContext req) throws CommandException
    {
        prepare(req);
        downloadLocation = req.getParameter("DownloadLocation");

		String orderId = req.getParameter("OrderId");
		String encoding = output.getSetting("encoding");
		// b64Encode only matters in mode 2.
		boolean b64Encode = StringUtil.equalsIgnoreCase("BASE64",encoding);

		OutputStream fileStream = (OutputStream) req.getObject("stream:FileStream");

		// these are mutually exclusive
		if( ! StringUtil.isNullOrEmpty(downloadLocation) ) {
			// download to file location
			outputMode = 0;
			// Mode 0 applies when DownloadLocation is non-empty, even if a stream was also
			// supplied.
			permissions.check("diskio", "CreateLabelForOrder");
		} else {
			if( fileStream != null ) {
				outputMode = 1;
			} else {
				outputMode = 2;
			}
		}
			
		PropertyBag ctx = req.newRequest();
		
        String baseURL = req.getSettings();
		StringUtil.copySettings(baseURL,ctx,false);
		
		ctx.set("url","https://ssapi.shipstation.com/orders/createlabelfororder");
		
		if( outputMode == 1 ) {
			// The stream is registered only in mode 1.
			outputStreams.add(fileStream);
		}
		
		ctx.set("repeatelementxpath","/json");
		ctx.set("requesttype","post");
		ctx.set("postdata",buildJsonBody(req));

		JsonResponseReader response = new JsonResponseReader();
        // This request calls back onRecord below, which either sets labelData or throws.
        req.execute(response,ctx,this);

		// Status and result output happen only when label data arrived.
		if( labelData != null ) {
			
			if( outputMode == 1 ) {
				try {
					fileStream.write(labelData);
				} catch (IOException e) {
					throw ErrorUtil.wrap((Throwable) e);
				}
			} else if( outputMode == 0 ) {
				// download to file location
				char lastChar = downloadLocation.charAt(downloadLocation.length()-1);
				// A backslash is added when the location lacks a trailing separator.
				if( lastChar != '\\' && lastChar != '/' )
					downloadLocation += "\\";

				StringBuilder sb = new StringBuilder(downloadLocation.length() + 32);
				// Example: "C:\labels" with order 123 becomes "C:\labels\OrderLabel_123.pdf".
				sb.append(downloadLocation).append("OrderLabel_").append(orderId).append(".pdf");
				downloadLocation = sb.toString();

				FileOutputUtil.writeFile( output, labelData, StringUtil.resolvePath(downloadLocation, orderId), 2);
			} else {
				output.getRecord().remove("*");
				output.set("FileData",b64Encode ?
						StringUtil.base64(labelData) :
						StringUtil.bytesToString(labelData));
			}
			
			output.set("Status", "Success");
			output.commit();
		}
	}

	@Override
	public void onRecord(PropertyBag ctx) throws CommandException
	{
		// An empty labeldata counts as failure; the response message becomes the error text with
		// code 262146.
		if( ! StringUtil.isNullOrEmpty(ctx.get("labeldata")) ) {
			labelData = StringUtil.toBytes(ctx.get("labeldata"));
		} else {
			throw ErrorFactory.create(262146,ErrorCategory.HTTP, StringUtil.nullToEmpty(ctx.get("message")));
		}
    }

	// find the needed parameters and make json string
	private String buildJsonBody(OperationContext req) throws CommandException
	{
		JsonBuilder c = new JsonBuilder();
				
		c.put("json/orderId", req.getParameter("OrderId"), JsonValueType.NUMBER);
		c.put("json/carrierCode", req.getParameter("CarrierCode"), JsonValueType.STRING);
		c.put("json/serviceCode", req.getParameter("ServiceCode"), JsonValueType.STRING);
		c.put("json/confirmation", req.getParameter("Confirmation"), JsonValueType.STRING);
		c.put("json/shipDate", req.getParameter("ShipDate"), JsonValueType.STRING);
		c.put("json/testLabel", req.getParameter("TestLabel"), JsonValueType.BOOLEAN);
		
		// Weight value and units are always written; every other field below only when non-empty.
		c.put("json/weight/Value", req.getParameter("WeightValue"), JsonValueType.NUMBER);
		c.put("json/weight/Units", req.getParameter("WeightUnits"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("WeightWeightUnits")) )
			c.put("json/weight/WeightUnits", req.getParameter("WeightWeightUnits"), JsonValueType.STRING);
		
		if( ! StringUtil.isNullOrEmpty(req.getParameter("DimensionsLength")) )
			c.put("json/dimensions/length", req.getParameter("DimensionsLength"), JsonValueType.NUMBER);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("DimensionsWidth")) )
			c.put("json/dimensions/width", req.getParameter("DimensionsWidth"), JsonValueType.NUMBER);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("DimensionsHeight")) )
			c.put("json/dimensions/height", req.getParameter("DimensionsHeight"), JsonValueType.NUMBER);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("DimensionsUnits")) )
			c.put("json/dimensions/units", req.getParameter("DimensionsUnits"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("InsuranceOptionsProvider")) )
			c.put("json/insuranceOptions/provider", req.getParameter("InsuranceOptionsProvider"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("InsuranceOptionsInsureShipment")) )
			c.put("json/insuranceOptions/insureShipment", req.getParameter("InsuranceOptionsInsureShipment"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("InsuranceOptionsInsuredValue")) )
			c.put("json/insuranceOptions/insuredValue", req.getParameter("InsuranceOptionsInsuredValue"), JsonValueType.NUMBER);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("AdvancedOptionsWarehouseId")) )
			c.put("json/advancedOptions/warehouseId", req.getParameter("AdvancedOptionsWarehouseId"), JsonValueType.NUMBER);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("AdvancedOptionsNonMachinable")) )
			c.put("json/advancedOptions/nonMachinable", req.getParameter("AdvancedOptionsNonMachinable"), JsonValueType.BOOLEAN);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("AdvancedOptionsSaturdayDelivery")) )
			c.put("json/advancedOptions/SaturdayDelivery", req.getParameter("AdvancedOptionsSaturdayDelivery"), JsonValueType.BOOLEAN);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("AdvancedOptionsContainsAlcohol")) )
			c.put("json/advancedOptions/containsAlcohol", req.getParameter("AdvancedOptionsContainsAlcohol"), JsonValueType.BOOLEAN);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("AdvancedOptionsStoreId")) )
			c.put("json/advancedOptions/storeId", req.getParameter("AdvancedOptionsStoreId"), JsonValueType.NUMBER);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("AdvancedOptionsCustomField1")) )
			c.put("json/advancedOptions/customField1", req.getParameter("AdvancedOptionsCustomField1"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("AdvancedOptionsCustomField2")) )
			c.put("json/advancedOptions/customField2", req.getParameter("AdvancedOptionsCustomField2"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("AdvancedOptionsCustomField3")) )
			c.put("json/advancedOptions/customField3", req.getParameter("AdvancedOptionsCustomField3"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("AdvancedOptionsSource")) )
			c.put("/json/advancedOptions/source", req.getParameter("AdvancedOptionsSource"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("AdvancedOptionsMergedOrSplit")) )
			c.put("/json/advancedOptions/mergedOrSplit", req.getParameter("AdvancedOptionsMergedOrSplit"), JsonValueType.BOOLEAN);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("AdvancedOptionsMergedIds")) )
			c.put("/json/advancedOptions/mergedIds", '['+req.getParameter("AdvancedOptionsMergedIds")+']', JsonValueType.ARRAY);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("AdvancedOptionsParentId")) )
			c.put("/json/advancedOptions/parentId", req.getParameter("AdvancedOptionsParentId"), JsonValueType.NUMBER);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("AdvancedOptionsBillToParty")) )
			c.put("/json/advancedOptions/billToParty", req.getParameter("AdvancedOptionsBillToParty"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("AdvancedOptionsBillToAccount")) )
			c.put("/json/advancedOptions/billToAccount", req.getParameter("AdvancedOptionsBillToAccount"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("AdvancedOptionsBillToPostalCode")) )
			c.put("/json/advancedOptions/billToPostalCode", req.getParameter("AdvancedOptionsBillToPostalCode"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("AdvancedOptionsBillToCountryCode")) )
			c.put("/json/advancedOptions/billToCountryCode", req.getParameter("AdvancedOptionsBillToCountryCode"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("AdvancedOptionsBillToMyOtherAccount")) )
			c.put("/json/advancedOptions/billToMyOtherAccount", req.getParameter("AdvancedOptionsBillToMyOtherAccount"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("InternationalOptionsContents")) )
			c.put("/json/internationalOptions/contents", req.getParameter("InternationalOptionsContents"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("InternationalOptionsNonDelivery")) )
			c.put("/json/internationalOptions/nonDelivery", req.getParameter("InternationalOptionsNonDelivery"), JsonValueType.STRING);

		if( ! StringUtil.isNullOrEmpty(req.getParameter("InternationalOptionsCustomsItemsCustomsItemId")) )
			c.put("/json/internationalOptions/customsItems", buildCustomsItemsJson(req), JsonValueType.ARRAY);

		return c.toString();
	}

	private String buildCustomsItemsJson(OperationContext req) throws CommandException
	{
		// The six lists are matched by index; the id list sets the item count and shorter lists
		// give null fields.
		String[] customsItemId = StringUtil.split(req.getParameter("InternationalOptionsCustomsItemsCustomsItemId"),",");
		String[] description = StringUtil.split(req.getParameter("InternationalOptionsCustomsItemsDescription"),",");
		String[] quantity = StringUtil.split(req.getParameter("InternationalOptionsCustomsItemsQuantity"),",");
		String[] value = StringUtil.split(req.getParameter("InternationalOptionsCustomsItemsValue"),",");
		String[] harmonizedTariffCode = StringUtil.split(req.getParameter("InternationalOptionsCustomsItemsHarmonizedTariffCode"),",");
		String[] countryOfOrigin = StringUtil.split(req.getParameter("InternationalOptionsCustomsItemsCountryOfOrigin"),",");

		StringBuilder sb = new StringBuilder();

		{
			JsonBuilder c = new JsonBuilder();

			sb.append("[");

			for(int i = 0; i < customsItemId.length; i++) {
				c.put("json/customsItemId", customsItemId[i], JsonValueType.NUMBER);
				c.put("json/Description", description.length > i ? description[i] : null, JsonValueType.STRING);
				c.put("json/Quantity", quantity.length > i ? quantity[i] : null, JsonValueType.STRING);
				c.put("json/Value", value.length > i ? value[i] : null, JsonValueType.STRING);
				c.put("json/HarmonizedTariffCode", harmonizedTariffCode.length > i ? harmonizedTariffCode[i] : null, JsonValueType.STRING);
				c.put("json/CountryOfOrigin", countryOfOrigin.length > i ? countryOfOrigin[i] : null, JsonValueType.STRING);
				// Each item is followed by a comma; the last one is cut at line 582.
				sb.append(c.toString()).append(",");
			}
			// delete comma
			sb.setLength(sb.length()-1);

			sb.append("]");
			
		}
		
		return sb.toString();
	}

    @Override
    public String getDescription() {
        // This request always reports an empty string here.
        return "";
    }

}
