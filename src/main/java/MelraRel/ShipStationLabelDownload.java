/*
 * Requests the document upload details for a ShipStation label or shipment. execute checks the
 * inputs, posts a JSON body to the v2 documents endpoint and passes each parsed response record to
 * onRecord, which commits one output row per record. A LabelId takes precedence and selects the
 * labels/ path; otherwise the ShipmentId is used with shipments/. A request error that ErrorUtil
 * accepts as handled produces a single row with Status Failed instead of an exception.
 */
package MelraRel;

import java.util.HashMap;

public class ShipStationLabelDownload extends OperationBase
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
        String labelId = context.getParameter("LabelId");
        String shipmentId = context.getParameter("ShipmentId");
        String type = context.getParameter("Type");
        String fileName = context.getParameter("FileName");
        String format = context.getParameter("Format");
        String path = "";
        String id = labelId;
        // LabelId wins when both are given, e.g. LabelId L1 with ShipmentId S1 posts to
        // labels/L1/documents.
        if(!StringUtil.isNullOrEmpty(labelId))
        {
            path = "labels/";
            id = labelId;
        } else
        {
            // ShipmentId becomes required only when LabelId is empty.
            if(StringUtil.isNullOrEmpty(shipmentId))
                throw ErrorFactory.missingInput("LabelId,ShipmentId", "One of the required inputs {0} is missing.");
            path = "shipments/";
            id = shipmentId;
        }
        // Type and FileName must both be present; Format is not checked and is sent as given.
        if(StringUtil.isNullOrEmpty(type) || StringUtil.isNullOrEmpty(fileName))
            throw ErrorFactory.missingInput("Type,FileName", "One of the required inputs {0} is missing.");
        JsonBuilder json = new JsonBuilder();
        // Builds the request body with type, file_name and format fields.
        json.put("/json/type", type, JsonValueType.STRING);
        json.put("/json/file_name", fileName, JsonValueType.STRING);
        json.put("/json/format", format, JsonValueType.STRING);
        PropertyBag properties = context.newRequest();
        // Settings from the context are copied into the request before the call-specific
        // properties are set on top.
        StringUtil.copySettings(context.getSettings(), properties, false);
        // The id goes through StringUtil.encode before it is joined into the path.
        properties.set("url", "https://api.shipstation.com/v2/" + path + StringUtil.encode(id) + "/documents");
        // Marks /json as the repeated element that the response is split on.
        properties.set("repeatelementxpath", "/json");
        properties.set("requesttype", "post");
        properties.set("postdata", json.toString());
        JsonResponseReader parser = new JsonResponseReader();
        parser.setKeepNames(true);
        try
        {
            context.execute(parser, properties, this);
        }
        catch(OperationException e)
        {
            // Errors that ErrorUtil.isHandledError accepts become a Failed output row; any other error is rethrown.
            if(ErrorUtil.isHandledError(e))
            {
                // All outputs and the current record are cleared before the Failed row is written,
                // so no values from a partial Success row remain.
                context.clearOutputs("*");
                context.getRecord().setValues(new HashMap());
                context.setOutput("Status", "Failed");
                context.commit();
            } else
            {
                throw e;
            }
        }
    }

    @Override
    public void onRecord(PropertyBag response)
        throws OperationException
    {
        // A record that carries an error code is skipped, so no row is committed for it.
        String errorCode = response.get("errors_0_error_code");
        if(!StringUtil.isNullOrEmpty(errorCode))
            return;
        String documentId = response.get("document_id");
        String uploadUrl = response.get("upload_url");
        String contentType = response.get("upload_fields_Content-Type");
        String uploadKey = response.get("upload_fields_key");
        String metaDocumentId = response.get("upload_fields_x-amz-meta-document-id");
        String metaSellerId = response.get("upload_fields_x-amz-meta-seller-id");
        String algorithm = response.get("upload_fields_X-Amz-Algorithm");
        String credential = response.get("upload_fields_X-Amz-Credential");
        String date = response.get("upload_fields_X-Amz-Date");
        String policy = response.get("upload_fields_Policy");
        String signature = response.get("upload_fields_X-Amz-Signature");
        String token = response.get("upload_fields_X-Amz-Security-Token");
        // The record is reset first, so values from an earlier row do not carry over into this
        // one.
        output.getRecord().setValues(new HashMap());
        // Each upload_fields_ key is written to an output named without that prefix, e.g.
        // upload_fields_X-Amz-Date becomes AmzDate.
        output.set("Status", "Success");
        output.set("DocumentId", documentId);
        output.set("UploadUrl", uploadUrl);
        output.set("ContentType", contentType);
        output.set("UploadKey", uploadKey);
        output.set("AmzMetaDocumentId", metaDocumentId);
        output.set("AmzMetaSellerId", metaSellerId);
        output.set("AmzAlgorithm", algorithm);
        output.set("AmzCredential", credential);
        output.set("AmzDate", date);
        output.set("Policy", policy);
        output.set("AmzSignature", signature);
        output.set("AmzSecurityToken", token);
        // One row is committed for each accepted response record.
        output.commit();
    }

}
