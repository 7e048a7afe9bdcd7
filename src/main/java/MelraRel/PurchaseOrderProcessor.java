package MelraRel;

import java.util.HashMap;

public class PurchaseOrderProcessor extends OperationBase implements Operation, RecordListener
{	
	@Override
	public String getDescription()
	{
		return "";
	}
	
	@Override
	public void execute(ActionContext action) throws ProcessingException
	{
		initialize(action);
		
		String purchaseOrderId = action.getInput("PurchaseOrderId");
	    String orderDate = action.getInput("OrderDate");
	    String expectedDeliveryDate = action.getInput("ExpectedDeliveryDate");
	    String paymentTerms = action.getInput("PaymentTerms");
	    String paymentStatus = action.getInput("PaymentStatus");
	    String currencyCode = action.getInput("CurrencyCode");
	    String shippingCarrier = action.getInput("ShippingCarrier");
	    String trackingNumber = action.getInput("TrackingNumber");
	    String referenceNumber = action.getInput("ReferenceNumber");
	    String noteToSupplier = action.getInput("NoteToSupplier");
	    
	    // PurchaseOrderId is the only required input, because it forms the URL path.
	    if (Utils.isEmpty(purchaseOrderId))
	    	throw OperationErrors.missingInput("PurchaseOrderId", "One of the required inputs {0} is missing.");
	 
	    JsonBuilder requestData = new JsonBuilder();
	 
	    // Optional fields are added only when non-empty, so blank inputs are left out of the JSON
	    // rather than sent as empty strings.
	    if (!Utils.isEmpty(orderDate))
	    	requestData.set("/json/order_date", orderDate, JsonValueType.STRING);
	    if (!Utils.isEmpty(expectedDeliveryDate))
	    	requestData.set("/json/expected_delivery_date", expectedDeliveryDate, JsonValueType.STRING); 
	    if (!Utils.isEmpty(paymentTerms))
	    	requestData.set("/json/payment_terms", paymentTerms, JsonValueType.STRING); 
	    if (!Utils.isEmpty(paymentStatus))
	    	requestData.set("/json/payment_status", paymentStatus, JsonValueType.STRING); 
	    if (!Utils.isEmpty(currencyCode))
	    	requestData.set("/json/currency_code", currencyCode, JsonValueType.STRING); 
	    if (!Utils.isEmpty(shippingCarrier))
	    	requestData.set("/json/shipping_carrier", shippingCarrier, JsonValueType.STRING);
	    if (!Utils.isEmpty(trackingNumber))
	    	requestData.set("/json/tracking_number", trackingNumber, JsonValueType.STRING);
	    if (!Utils.isEmpty(referenceNumber))
	    	requestData.set("/json/reference_number", referenceNumber, JsonValueType.STRING);
	    if (!Utils.isEmpty(noteToSupplier))
	    	requestData.set("/json/note_to_supplier", noteToSupplier, JsonValueType.STRING);
	    	
	    DataRecord request = action.createRequest();
	 	    
	    Utils.copyProperties(action.getConnection(), request, false);
	    // The id is encoded before being placed into the path segment.
	    request.set("url", "https://api.shipstation.com/v2/purchase_orders/" + Utils.encode(purchaseOrderId) + "/shipping_details");
	    // Each element at /json becomes one record, with its /json/products children gathered
	    // under the name "products".
	    request.set("repeatelementxpath","/json");
	    request.set("requesttype","post");
	    request.set("postdata","" + requestData +"");
	    request.set("aggregatepath","/json/products");
	    request.set("aggregatename","products");
		
	
	 
	    RecordsetBuilder recordsetBuilder = new RecordsetBuilder();
	    
	    try
	    {
	        action.run(recordsetBuilder, request, this);
	    }
	    catch(ProcessingException ex)
	    {
	        // Only handled errors become a single Status=Failed output. All others propagate to
	        // the caller.
	        if (!ErrorUtil.isHandledError(ex))
	            throw ex;
	        
	        // Any partial outputs are cleared first, so the failure row carries only Status.
	        action.clearOutputs("*");
	        action.setOutput("Status", "Failed");
	        action.flushOutput();	 
	    }
	}
	
	@Override
	public void onRecord(DataRecord record) throws ProcessingException
	{
		// Records carrying an error code produce no output row at all.
		if ( !Utils.isEmpty(record.get("errors_0_error_code")))
			return;
			
		String purchaseOrderId = record.get("purchase_order_id");
		String orderNumber = record.get("order_number");
		String supplierId = record.get("supplier_id");
		String orderStatus = record.get("status");
		String orderDate = record.get("order_date");
		String expectedDeliveryDate = record.get("expected_delivery_date");
		String createDate = record.get("create_date");
		String modifyDate = record.get("modify_date");
		String paymentTerms = record.get("payment_terms");
		String paymentStatus = record.get("payment_status");
		String currencyCode = record.get("currency_code");
		String shippingCarrier = record.get("shipping_carrier");
		String trackingNumber = record.get("tracking_number");
		String referenceNumber = record.get("reference_number");
		String warehouseId = record.get("warehouse_id");
		String noteToSupplier = record.get("note_to_supplier");
		String products = record.get("products");
		
		//Populate the initial output record
		output.getRecord().setValues(new HashMap());
		output.set("Status", "Success");
		output.set("PurchaseOrderId", purchaseOrderId);
		output.set("OrderNumber", orderNumber);
		output.set("SupplierId",supplierId);  
		output.set("OrderStatus", orderStatus);
		output.set("OrderDate",orderDate);
		output.set("ExpectedDeliveryDate", expectedDeliveryDate);
		output.set("CreateDate", createDate);
		output.set("ModifyDate", modifyDate);
		output.set("PaymentTerms",paymentTerms);
		output.set("PaymentStatus", paymentStatus);
		output.set("CurrencyCode", currencyCode);
		output.set("ShippingCarrier",shippingCarrier);    
		output.set("TrackingNumber", trackingNumber); 
		output.set("ReferenceNumber",referenceNumber);
		output.set("WarehouseId", warehouseId);
		output.set("NoteToSupplier", noteToSupplier); 
		output.set("Products", products);    
		output.flush(); 	    
	}
}
