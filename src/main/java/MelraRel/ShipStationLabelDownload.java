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
        String LabelId = context.getParameter("LabelId");
        String ShipmentId = context.getParameter("ShipmentId");
        String Type = context.getParameter("Type");
        String FileName = context.getParameter("FileName");
        String Format = context.getParameter("Format");
        String Path = "";
        // LabelId wins when both ids are given; with neither, the call fails.
        String Param = LabelId;
        if(!StringUtil.isNullOrEmpty(LabelId))
        {
            Path = "labels/";
            Param = LabelId;
        } else
        {
            if(StringUtil.isNullOrEmpty(ShipmentId))
                throw ErrorFactory.missingInput("LabelId,ShipmentId", "One of the required inputs {0} is missing.");
            Path = "shipments/";
            Param = ShipmentId;
        }
        // Type and FileName are required, while Format may be blank.
        if(StringUtil.isNullOrEmpty(Type) || StringUtil.isNullOrEmpty(FileName))
            throw ErrorFactory.missingInput("Type,FileName", "One of the required inputs {0} is missing.");
        JsonBuilder json = new JsonBuilder();
        json.put("/json/type", Type, JsonValueType.STRING);
        json.put("/json/file_name", FileName, JsonValueType.STRING);
        json.put("/json/format", Format, JsonValueType.STRING);
        PropertyBag properties = context.newRequest();
        StringUtil.copySettings(context.getSettings(), properties, false);
        properties.set("url", (new StringBuilder()).append("https://api.shipstation.com/v2/").append(Path).append(StringUtil.encode(Param)).append("/documents").toString());
        // Each element under /json becomes one response record for the handler below.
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
            if(ErrorUtil.isHandledError((Exception)e))
            {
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

    /**
     * Called once for each parsed response record. Response fields are named by their flattened
     * paths, e.g. upload_fields_key.
     */
    @Override
    public void onRecord(PropertyBag response)
        throws OperationException
    {
        String Error = response.get("errors_0_error_code");
        // When an error code is present, the method returns and no result row is written.
        if(!StringUtil.isNullOrEmpty(Error))
            return;
        String Id = response.get("document_id");
        String upurl = response.get("upload_url");
        String conttype = response.get("upload_fields_Content-Type");
        String upkey = response.get("upload_fields_key");
        String dtid = response.get("upload_fields_x-amz-meta-document-id");
        String sid = response.get("upload_fields_x-amz-meta-seller-id");
        String alg = response.get("upload_fields_X-Amz-Algorithm");
        String cred = response.get("upload_fields_X-Amz-Credential");
        String date = response.get("upload_fields_X-Amz-Date");
        String pol = response.get("upload_fields_Policy");
        String sign = response.get("upload_fields_X-Amz-Signature");
        String token = response.get("upload_fields_X-Amz-Security-Token");
        // Each Success row carries the document id and every field needed for the form upload.
        output.getRecord().setValues(new HashMap());
        output.set("Status", "Success");
        output.set("DocumentId", Id);
        output.set("UploadUrl", upurl);
        output.set("ContentType", conttype);
        output.set("UploadKey", upkey);
        output.set("AmzMetaDocumentId", dtid);
        output.set("AmzMetaSellerId", sid);
        output.set("AmzAlgorithm", alg);
        output.set("AmzCredential", cred);
        output.set("AmzDate", date);
        output.set("Policy", pol);
        output.set("AmzSignature", sign);
        output.set("AmzSecurityToken", token);
        output.commit();
    }

}
