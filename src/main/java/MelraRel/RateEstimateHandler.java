/*
 * Requests shipping rate estimates. execute reads its inputs from the context and rejects the call
 * if any of the twelve required ones is missing. It then builds a JSON body and posts it through
 * context.execute with a JsonResponseReader, passing this handler as the listener. onRecord turns
 * each rate it receives into one committed output row. A handled request error instead yields a
 * single Status=Failed output.
 */
package MelraRel;

import java.util.HashMap;

public class RateEstimateHandler extends OperationBase
  implements Operation, RecordListener
{
  @Override
  public String getDescription()
  {
    return "";
  }

  @Override
  public void execute(OperationContext context)
    throws OperationException
  {
    prepare(context);
    String carrierIds = context.getParameter("CarrierIds");
    String fromCountryCode = context.getParameter("FromCountryCode");
    String fromPostalCode = context.getParameter("FromPostalCode");
    String fromCityLocality = context.getParameter("FromCityLocality");
    String fromStateProvince = context.getParameter("FromStateProvince");
    String toCountryCode = context.getParameter("ToCountryCode");
    String toPostalCode = context.getParameter("ToPostalCode");
    String toCityLocality = context.getParameter("ToCityLocality");
    String toStateProvince = context.getParameter("ToStateProvince");
    String weightValue = context.getParameter("WeightValue");
    String weightUnit = context.getParameter("WeightUnit");
    String shipDate = context.getParameter("ShipDate");
    String dimensionsUnit = context.getParameter("DimensionsUnit");
    String dimensionsLength = context.getParameter("DimensionsLength");
    String dimensionsWidth = context.getParameter("DimensionsWidth");
    String dimensionsHeight = context.getParameter("DimensionsHeight");
    String confirmation = context.getParameter("Confirmation");
    String residentialIndicator = context.getParameter("AddressResidentialIndicator");

    // Null and empty both count as missing. The thrown error names all twelve required inputs, not
    // only the one that failed. The dimension, confirmation and residential-indicator inputs are
    // optional.
    if ((TextUtil.isNullOrEmpty(carrierIds)) || (TextUtil.isNullOrEmpty(fromCountryCode)) || (TextUtil.isNullOrEmpty(fromPostalCode)) || (TextUtil.isNullOrEmpty(fromCityLocality)) || (TextUtil.isNullOrEmpty(fromStateProvince)) || (TextUtil.isNullOrEmpty(toCountryCode)) || (TextUtil.isNullOrEmpty(toPostalCode)) || (TextUtil.isNullOrEmpty(toCityLocality)) || (TextUtil.isNullOrEmpty(toStateProvince)) || (TextUtil.isNullOrEmpty(weightValue)) || (TextUtil.isNullOrEmpty(weightUnit)) || (TextUtil.isNullOrEmpty(shipDate)))
    {
      throw ErrorFactory.missingInput("CarrierIds,FromCountryCode,FromPostalCode,FromCityLocality,FromStateProvince,ToCountryCode,ToPostalCode,ToCityLocality,ToStateProvince,WeightValue,WeightUnit,ShipDate", "One of the required inputs {0} is missing.");
    }

    JsonBuilder json = new JsonBuilder();
    // Each comma-separated id becomes an indexed array element. For example, "a,b" gives
    // carrier_ids[0]="a" and carrier_ids[1]="b".
    String[] ids = TextUtil.split(carrierIds, true, ",", true);
    for (int i = 0; i < ids.length; i++) {
      json.put("/json/carrier_ids[" + i + "]", ids[i], JsonValueType.STRING);
    }
    json.put("/json/from_country_code", fromCountryCode, JsonValueType.STRING);
    json.put("/json/from_postal_code", fromPostalCode, JsonValueType.STRING);
    json.put("/json/from_city_locality", fromCityLocality, JsonValueType.STRING);
    json.put("/json/from_state_province", fromStateProvince, JsonValueType.STRING);
    json.put("/json/to_country_code", toCountryCode, JsonValueType.STRING);
    json.put("/json/to_postal_code", toPostalCode, JsonValueType.STRING);
    json.put("/json/to_city_locality", toCityLocality, JsonValueType.STRING);
    json.put("/json/to_state_province", toStateProvince, JsonValueType.STRING);
    // Weight value and the three dimension sizes are added with type NUMBER. All other fields are
    // added as STRING.
    json.put("/json/weight/value", weightValue, JsonValueType.NUMBER);
    json.put("/json/weight/unit", weightUnit, JsonValueType.STRING);
    json.put("/json/ship_date", shipDate, JsonValueType.STRING);

    // Optional inputs are added only when non-empty, so an absent input leaves its key out of the
    // body entirely.
    if (!TextUtil.isNullOrEmpty(dimensionsUnit)) {
      json.put("/json/dimensions/unit", dimensionsUnit, JsonValueType.STRING);
    }
    if (!TextUtil.isNullOrEmpty(dimensionsLength)) {
      json.put("/json/dimensions/length", dimensionsLength, JsonValueType.NUMBER);
    }
    if (!TextUtil.isNullOrEmpty(dimensionsWidth)) {
      json.put("/json/dimensions/width", dimensionsWidth, JsonValueType.NUMBER);
    }
    if (!TextUtil.isNullOrEmpty(dimensionsHeight)) {
      json.put("/json/dimensions/height", dimensionsHeight, JsonValueType.NUMBER);
    }
    if (!TextUtil.isNullOrEmpty(confirmation)) {
      json.put("/json/confirmation", confirmation, JsonValueType.STRING);
    }
    if (!TextUtil.isNullOrEmpty(residentialIndicator)) {
      json.put("/json/address_residential_indicator", residentialIndicator, JsonValueType.STRING);
    }
    PropertyBag request = context.newRequest();
    // Context settings are copied onto the new request first. The request-specific keys are set
    // after that.
    TextUtil.copySettings(context.getSettings(), request, false);
    request.set("url", "https://api.shipstation.com/v2/rates/estimate");
    // The request is sent as a POST whose body is the JSON text built above, with /json given as
    // the repeat element path.
    request.set("repeatelementxpath", "/json");
    request.set("requesttype", "post");
    request.set("postdata", json.toString());
    // Each aggregate is a numbered path and name pair. The names must match the keys onRecord
    // reads (rate_details, rate_attributes, warning_messages, error_messages), so rename both
    // together.
    request.set("aggregatepath#1", "/json/rate_details");
    request.set("aggregatename#1", "rate_details");

    request.set("aggregatepath#2", "/json/rate_attributes");
    request.set("aggregatename#2", "rate_attributes");

    request.set("aggregatepath#3", "/json/warning_messages");
    request.set("aggregatename#3", "warning_messages");

    request.set("aggregatepath#4", "/json/error_messages");
    request.set("aggregatename#4", "error_messages");

    try
    {
      // This handler is passed as the listener, so its onRecord method receives the parsed
      // records.
      context.execute(new JsonResponseReader(), request, this);
    } catch (OperationException e) {
      // A handled error clears all outputs ("*") and commits a single row whose Status is Failed,
      // so the caller gets a result instead of an exception. Any other error is rethrown.
      if (ErrorUtil.isHandledError(e)) {
        context.clearOutputs("*");
        context.setOutput("Status", "Failed");
        context.commit();
      }
      else
        throw e;
    }
  }

  @Override
  public void onRecord(PropertyBag rate)
    throws OperationException
  {
    // Reads each rate field by its JSON key. Fields the record lacks come back as whatever get
    // returns for an unknown key, and are copied to the output as is.
    String rateType = rate.get("rate_type");
    String carrierId = rate.get("carrier_id");
    String serviceCode = rate.get("service_code");
    String serviceType = rate.get("service_type");
    String carrierCode = rate.get("carrier_code");
    String carrierNickname = rate.get("carrier_nickname");
    String carrierFriendlyName = rate.get("carrier_friendly_name");
    String zone = rate.get("zone");
    String packageType = rate.get("package_type");
    String carrierWeight = rate.get("carrier_weight");
    String deliveryDays = rate.get("delivery_days");
    String carrierDeliveryDays = rate.get("carrier_delivery_days");
    String guaranteedService = rate.get("guaranteed_service");
    String estimatedDeliveryDate = rate.get("estimated_delivery_date");
    String shipDate = rate.get("ship_date");
    String negotiatedRate = rate.get("negotiated_rate");
    String trackable = rate.get("trackable");
    String validationStatus = rate.get("validation_status");
    String displayScheme = rate.get("display_scheme");

    // Each money value is read as a pair of keys with the _amount and _currency suffixes. For
    // example, shipping_amount_amount and shipping_amount_currency.
    String shippingAmount = rate.get("shipping_amount_amount");
    String shippingAmountCurrency = rate.get("shipping_amount_currency");

    String insuranceAmount = rate.get("insurance_amount_amount");
    String insuranceAmountCurrency = rate.get("insurance_amount_currency");

    String confirmationAmount = rate.get("confirmation_amount_amount");
    String confirmationAmountCurrency = rate.get("confirmation_amount_currency");

    String otherAmount = rate.get("other_amount_amount");
    String otherAmountCurrency = rate.get("other_amount_currency");

    String requestedComparisonAmount = rate.get("requested_comparison_amount_amount");
    String requestedComparisonAmountCurrency = rate.get("requested_comparison_amount_currency");

    // These four keys are filled from the aggregate paths configured in execute.
    String rateDetails = rate.get("rate_details");

    String rateAttributes = rate.get("rate_attributes");

    String warningMessages = rate.get("warning_messages");

    String errorMessages = rate.get("error_messages");

    // Starts the output record from an empty map, so a row holds only this rate's values and
    // nothing left over from the previous rate.
    output.getRecord().setValues(new HashMap());
    output.set("RateType", rateType);
    output.set("CarrierId", carrierId);
    output.set("ServiceCode", serviceCode);
    output.set("ServiceType", serviceType);
    output.set("CarrierCode", carrierCode);
    output.set("CarrierNickname", carrierNickname);
    output.set("CarrierFriendlyName", carrierFriendlyName);
    output.set("Zone", zone);
    output.set("PackageType", packageType);
    output.set("CarrierWeight", carrierWeight);
    output.set("DeliveryDays", deliveryDays);
    output.set("CarrierDeliveryDays", carrierDeliveryDays);
    output.set("GuaranteedService", guaranteedService);
    output.set("EstimatedDeliveryDate", estimatedDeliveryDate);
    output.set("ShipDate", shipDate);
    output.set("NegotiatedRate", negotiatedRate);
    // The output name TrackableService differs from the input key trackable.
    output.set("TrackableService", trackable);
    output.set("ValidationStatus", validationStatus);
    output.set("DisplayScheme", displayScheme);
    output.set("ShippingAmount", shippingAmount);
    output.set("ShippingAmountCurrency", shippingAmountCurrency);
    output.set("InsuranceAmount", insuranceAmount);
    output.set("InsuranceAmountCurrency", insuranceAmountCurrency);
    output.set("ConfirmationAmount", confirmationAmount);
    output.set("ConfirmationAmountCurrency", confirmationAmountCurrency);
    output.set("OtherAmount", otherAmount);
    output.set("OtherAmountCurrency", otherAmountCurrency);
    output.set("RequestedComparisonAmount", requestedComparisonAmount);
    output.set("RequestedComparisonAmountCurrency", requestedComparisonAmountCurrency);
    output.set("RateDetails", rateDetails);
    output.set("RateAttributes", rateAttributes);
    output.set("WarningMessages", warningMessages);
    output.set("ErrorMessages", errorMessages);

    // Commits one output row for each rate record received.
    output.commit();
  }
}
