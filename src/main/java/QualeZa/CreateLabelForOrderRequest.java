package QualeZa;

import java.io.IOException;
import java.io.OutputStream;

/**
 * shipstation createlabelfororder module.
 */
public class CreateLabelForOrderRequest extends baf implements lpe, wpe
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
    public void a(npe req) throws ope
    {
        b(req);
        downloadLocation = req.c("DownloadLocation");

		String orderId = req.c("OrderId");
		String encoding = i.c("encoding");
		// b64Encode only matters in mode 2.
		boolean b64Encode = ndf.l("BASE64",encoding);

		OutputStream fileStream = (OutputStream) req.f("stream:FileStream");

		// these are mutually exclusive
		if( ! ndf.H(downloadLocation) ) {
			// download to file location
			outputMode = 0;
			// Mode 0 applies when DownloadLocation is non-empty, even if a stream was also
			// supplied.
			j.b("diskio", "CreateLabelForOrder");
		} else {
			if( fileStream != null ) {
				outputMode = 1;
			} else {
				outputMode = 2;
			}
		}
			
		spe ctx = req.a();
		
        String baseURL = req.c();
		ndf.a(baseURL,ctx,false);
		
		ctx.a("url","https://ssapi.shipstation.com/orders/createlabelfororder");
		
		if( outputMode == 1 ) {
			// The stream is registered only in mode 1.
			m.a(fileStream);
		}
		
		ctx.a("repeatelementxpath","/json");
		ctx.a("requesttype","post");
		ctx.a("postdata",buildJsonBody(req));

		chf response = new chf();
        // This request calls back a(spe) below, which either sets labelData or throws.
        req.a(response,ctx,this);

		// Status and result output happen only when label data arrived.
		if( labelData != null ) {
			
			if( outputMode == 1 ) {
				try {
					fileStream.write(labelData);
				} catch (IOException e) {
					throw mgb.a((Throwable) e);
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

				trd.a( i, labelData, ndf.q(downloadLocation, orderId), 2);
			} else {
				i.e().d("*");
				i.a("FileData",b64Encode ?
						ndf.e(labelData) :
						ndf.i(labelData));
			}
			
			i.a("Status", "Success");
			i.f();
		}
	}

	@Override
	public void a(spe ctx) throws ope
	{
		// An empty labeldata counts as failure; the response message becomes the error text with
		// code 262146.
		if( ! ndf.H(ctx.a("labeldata")) ) {
			labelData = ndf.W(ctx.a("labeldata"));
		} else {
			throw khf.a(262146,nnb.HTTP, ndf.G(ctx.a("message")));
		}
    }

	// find the needed parameters and make json string
	private String buildJsonBody(npe req) throws ope
	{
		cgf c = new cgf();
				
		c.a("json/orderId", req.c("OrderId"), vff.h);
		c.a("json/carrierCode", req.c("CarrierCode"), vff.g);
		c.a("json/serviceCode", req.c("ServiceCode"), vff.g);
		c.a("json/confirmation", req.c("Confirmation"), vff.g);
		c.a("json/shipDate", req.c("ShipDate"), vff.g);
		c.a("json/testLabel", req.c("TestLabel"), vff.j);
		
		// Weight value and units are always written; every other field below only when non-empty.
		c.a("json/weights/WeightValue", req.c("WeightValue"), vff.h);
		c.a("json/weights/WeightUnits", req.c("WeightUnits"), vff.g);

		// Written to the same path as WeightUnits, after it.
		if( ! ndf.H(req.c("WeightWeightUnits")) )
			c.a("json/weights/WeightUnits", req.c("WeightWeightUnits"), vff.g);
		
		if( ! ndf.H(req.c("DimensionsLength")) )
			c.a("json/dimensions/length", req.c("DimensionsLength"), vff.h);

		if( ! ndf.H(req.c("DimensionsWidth")) )
			c.a("json/dimensions/width", req.c("DimensionsWidth"), vff.h);

		if( ! ndf.H(req.c("DimensionsHeight")) )
			c.a("json/dimensions/height", req.c("DimensionsHeight"), vff.h);

		if( ! ndf.H(req.c("DimensionsUnits")) )
			c.a("json/dimensions/units", req.c("DimensionsUnits"), vff.g);

		if( ! ndf.H(req.c("InsuranceOptionsProvider")) )
			c.a("json/insuranceOptions/provider", req.c("InsuranceOptionsProvider"), vff.g);

		if( ! ndf.H(req.c("InsuranceOptionsInsureShipment")) )
			c.a("json/insuranceOptions/insureShipment", req.c("InsuranceOptionsInsureShipment"), vff.g);

		if( ! ndf.H(req.c("InsuranceOptionsInsuredValue")) )
			c.a("json/insuranceOptions/insuredValue", req.c("InsuranceOptionsInsuredValue"), vff.h);

		if( ! ndf.H(req.c("AdvancedOptionsWarehouseId")) )
			c.a("json/advancedOptions/warehouseId", req.c("AdvancedOptionsWarehouseId"), vff.h);

		if( ! ndf.H(req.c("AdvancedOptionsNonMachinable")) )
			c.a("json/advancedOptions/nonMachinable", req.c("AdvancedOptionsNonMachinable"), vff.j);

		if( ! ndf.H(req.c("AdvancedOptionsSaturdayDelivery")) )
			c.a("json/advancedOptions/SaturdayDelivery", req.c("AdvancedOptionsSaturdayDelivery"), vff.j);

		if( ! ndf.H(req.c("AdvancedOptionsContainsAlcohol")) )
			c.a("json/advancedOptions/containsAlcohol", req.c("AdvancedOptionsContainsAlcohol"), vff.j);

		if( ! ndf.H(req.c("AdvancedOptionsStoreId")) )
			c.a("json/advancedOptions/storeId", req.c("AdvancedOptionsStoreId"), vff.h);

		if( ! ndf.H(req.c("AdvancedOptionsCustomField1")) )
			c.a("json/advancedOptions/customField1", req.c("AdvancedOptionsCustomField1"), vff.g);

		if( ! ndf.H(req.c("AdvancedOptionsCustomField2")) )
			c.a("json/advancedOptions/customField2", req.c("AdvancedOptionsCustomField2"), vff.g);

		if( ! ndf.H(req.c("AdvancedOptionsCustomField3")) )
			c.a("json/advancedOptions/customField3", req.c("AdvancedOptionsCustomField3"), vff.g);

		if( ! ndf.H(req.c("AdvancedOptionsSource")) )
			c.a("/json/advancedOptions/source", req.c("AdvancedOptionsSource"), vff.g);

		if( ! ndf.H(req.c("AdvancedOptionsMergedOrSplit")) )
			c.a("/json/advancedOptions/mergedOrSplit", req.c("AdvancedOptionsMergedOrSplit"), vff.j);

		if( ! ndf.H(req.c("AdvancedOptionsMergedIds")) )
			c.a("/json/advancedOptions/mergedIds", '['+req.c("AdvancedOptionsMergedIds")+']', vff.d);

		if( ! ndf.H(req.c("AdvancedOptionsParentId")) )
			c.a("/json/advancedOptions/parentId", req.c("AdvancedOptionsParentId"), vff.h);

		if( ! ndf.H(req.c("AdvancedOptionsBillToParty")) )
			c.a("/json/advancedOptions/billToParty", req.c("AdvancedOptionsBillToParty"), vff.g);

		if( ! ndf.H(req.c("AdvancedOptionsBillToAccount")) )
			c.a("/json/advancedOptions/billToAccount", req.c("AdvancedOptionsBillToAccount"), vff.g);

		if( ! ndf.H(req.c("AdvancedOptionsBillToPostalCode")) )
			c.a("/json/advancedOptions/billToPostalCode", req.c("AdvancedOptionsBillToPostalCode"), vff.g);

		if( ! ndf.H(req.c("AdvancedOptionsBillToCountryCode")) )
			c.a("/json/advancedOptions/billToCountryCode", req.c("AdvancedOptionsBillToCountryCode"), vff.g);

		if( ! ndf.H(req.c("AdvancedOptionsBillToMyOtherAccount")) )
			c.a("/json/advancedOptions/billToMyOtherAccount", req.c("AdvancedOptionsBillToMyOtherAccount"), vff.g);

		if( ! ndf.H(req.c("InternationalOptionsContents")) )
			c.a("/json/internationalOptions/contents", req.c("InternationalOptionsContents"), vff.g);

		if( ! ndf.H(req.c("InternationalOptionsNonDelivery")) )
			c.a("/json/internationalOptions/nonDelivery", req.c("InternationalOptionsNonDelivery"), vff.g);

		if( ! ndf.H(req.c("InternationalOptionsCustomsItemsCustomsItemId")) )
			c.a("/json/internationalOptions/customsItems", buildCustomsItemsJson(req), vff.d);

		return c.toString();
	}

	private String buildCustomsItemsJson(npe req) throws ope
	{
		// The six lists are matched by index; the id list sets the item count and shorter lists
		// give null fields.
		String[] customsItemId = ndf.p(req.c("InternationalOptionsCustomsItemsCustomsItemId"),",");
		String[] description = ndf.p(req.c("InternationalOptionsCustomsItemsDescription"),",");
		String[] quantity = ndf.p(req.c("InternationalOptionsCustomsItemsQuantity"),",");
		String[] value = ndf.p(req.c("InternationalOptionsCustomsItemsValue"),",");
		String[] harmonizedTariffCode = ndf.p(req.c("InternationalOptionsCustomsItemsHarmonizedTariffCode"),",");
		String[] countryOfOrigin = ndf.p(req.c("InternationalOptionsCustomsItemsCountryOfOrigin"),",");

		StringBuilder sb = new StringBuilder();

		{
			cgf c = new cgf();

			sb.append("[");

			for(int i = 0; i < customsItemId.length; i++) {
				c.a("json/customsItemId", customsItemId[i], vff.h);
				c.a("json/Description", description.length > i ? description[i] : null, vff.g);
				c.a("json/Quantity", quantity.length > i ? quantity[i] : null, vff.g);
				c.a("json/Value", value.length > i ? value[i] : null, vff.g);
				c.a("json/HarmonizedTariffCode", harmonizedTariffCode.length > i ? harmonizedTariffCode[i] : null, vff.g);
				c.a("json/CountryOfOrigin", countryOfOrigin.length > i ? countryOfOrigin[i] : null, vff.g);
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
    public String a() {
        // This request always reports an empty string here.
        return "";
    }

}
