/*
 * Updates shipping details for one purchase order. It reads the inputs, requires PurchaseOrderId,
 * builds a JSON body from the optional fields that are set, and posts it to that order's
 * shipping_details endpoint. The processor passes itself as the record listener, so each response
 * record reaches onRecord, which writes one output row. If a handled error occurs, any outputs are
 * replaced by a single Status of Failed.
 */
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
	public void execute(OperationContext action) throws ProcessingException
	{
		prepare(action);
		
		String purchaseOrderId = action.getParameter("PurchaseOrderId");
	    String orderDate = action.getParameter("OrderDate");
	    String expectedDeliveryDate = action.getParameter("ExpectedDeliveryDate");
	    String paymentTerms = action.getParameter("PaymentTerms");
	    String paymentStatus = action.getParameter("PaymentStatus");
	    String currencyCode = action.getParameter("CurrencyCode");
	    String shippingCarrier = action.getParameter("ShippingCarrier");
	    String trackingNumber = action.getParameter("TrackingNumber");
	    String referenceNumber = action.getParameter("ReferenceNumber");
	    String noteToSupplier = action.getParameter("NoteToSupplier");
	    
	    // PurchaseOrderId is the only input checked here. A null or empty value stops the
	    // operation before any request is built.
	    if (StringUtil.isNullOrEmpty(purchaseOrderId))
	    	throw ErrorFactory.missingInput("PurchaseOrderId", "One of the required inputs {0} is missing.");
	 
	    JsonBuilder requestData = new JsonBuilder();
	 
	    // Each optional field goes into the body only when it is non-empty, so an absent or blank
	    // input leaves its key out instead of sending an empty string.
	    if (!StringUtil.isNullOrEmpty(orderDate))
	    	requestData.put("/json/order_date", orderDate, JsonValueType.STRING);
	    if (!StringUtil.isNullOrEmpty(expectedDeliveryDate))
	    	requestData.put("/json/expected_delivery_date", expectedDeliveryDate, JsonValueType.STRING); 
	    if (!StringUtil.isNullOrEmpty(paymentTerms))
	    	requestData.put("/json/payment_terms", paymentTerms, JsonValueType.STRING); 
	    if (!StringUtil.isNullOrEmpty(paymentStatus))
	    	requestData.put("/json/payment_status", paymentStatus, JsonValueType.STRING); 
	    if (!StringUtil.isNullOrEmpty(currencyCode))
	    	requestData.put("/json/currency_code", currencyCode, JsonValueType.STRING); 
	    if (!StringUtil.isNullOrEmpty(shippingCarrier))
	    	requestData.put("/json/shipping_carrier", shippingCarrier, JsonValueType.STRING);
	    if (!StringUtil.isNullOrEmpty(trackingNumber))
	    	requestData.put("/json/tracking_number", trackingNumber, JsonValueType.STRING);
	    if (!StringUtil.isNullOrEmpty(referenceNumber))
	    	requestData.put("/json/reference_number", referenceNumber, JsonValueType.STRING);
	    if (!StringUtil.isNullOrEmpty(noteToSupplier))
	    	requestData.put("/json/note_to_supplier", noteToSupplier, JsonValueType.STRING);
	    	
	    PropertyBag request = action.newRequest();
	 	    
	    // The settings are copied first, so the fixed keys set on the lines below are the last
	    // values written for those keys.
	    StringUtil.copySettings(action.getSettings(), request, false);
	    // The id goes through StringUtil.encode before it is placed in the URL path.
	    request.set("url", "https://api.shipstation.com/v2/purchase_orders/" + StringUtil.encode(purchaseOrderId) + "/shipping_details");
	    request.set("repeatelementxpath","/json");
	    request.set("requesttype","post");
	    request.set("postdata",requestData.toString());
	    // The products array under /json is aggregated under the name products, which onRecord
	    // then reads as a single field.
	    request.set("aggregatepath","/json/products");
	    request.set("aggregatename","products");
		
	
	 
	    JsonResponseReader reader = new JsonResponseReader();
	    
	    try
	    {
	        // Passing this as the listener routes every parsed record to onRecord.
	        action.execute(reader, request, this);
	    }
	    catch(OperationException ex)
	    {
	        // Errors that ErrorUtil does not treat as handled are rethrown unchanged. Handled ones
	        // clear every output and commit a single Failed status row.
	        if (!ErrorUtil.isHandledError(ex))
	            throw ex;
	        
	        action.clearOutputs("*");
	        action.setOutput("Status", "Failed");
	        action.commit();	 
	    }
	}
	
	@Override
	public void onRecord(PropertyBag record) throws ProcessingException
	{
		// A record with a non-empty first error code is skipped and produces no output row, even
		// though the call itself did not throw.
		if ( !StringUtil.isNullOrEmpty(record.get("errors_0_error_code")))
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
		// Commits one output row for each successful response record.
		output.commit(); 	    
	}
}
