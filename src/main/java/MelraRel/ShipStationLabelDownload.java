package MelraRel;

import java.util.HashMap;

public class ShipStationLabelDownload extends xcf
    implements gse, rse
{

    @Override
    public String a()
    {
        return "";
    }

    @Override
    public void a(ise context)
        throws jse
    {
        b(context);
        String LabelId = context.c("LabelId");
        String ShipmentId = context.c("ShipmentId");
        String Type = context.c("Type");
        String FileName = context.c("FileName");
        String Format = context.c("Format");
        String Path = "";
        // LabelId wins when both ids are given; with neither, the call fails.
        String Param = LabelId;
        if(!mgf.H(LabelId))
        {
            Path = "labels/";
            Param = LabelId;
        } else
        {
            if(mgf.H(ShipmentId))
                throw ykf.b("LabelId,ShipmentId", "One of the required inputs {0} is missing.");
            Path = "shipments/";
            Param = ShipmentId;
        }
        // Type and FileName are required, while Format may be blank.
        if(mgf.H(Type) || mgf.H(FileName))
            throw ykf.b("Type,FileName", "One of the required inputs {0} is missing.");
        gjf json = new gjf();
        json.a("/json/type", Type, zif.g);
        json.a("/json/file_name", FileName, zif.g);
        json.a("/json/format", Format, zif.g);
        nse properties = context.a();
        mgf.a(context.c(), properties, false);
        properties.a("url", (new StringBuilder()).append("https://api.shipstation.com/v2/").append(Path).append(mgf.I(Param)).append("/documents").toString());
        // Each element under /json becomes one response record for the handler below.
        properties.a("repeatelementxpath", "/json");
        properties.a("requesttype", "post");
        properties.a("postdata", json.toString());
        lkf parser = new lkf();
        parser.a(true);
        try
        {
            context.a(parser, properties, this);
        }
        catch(jse e)
        {
            // Errors that kgb.e accepts become a Failed output row; any other error is rethrown.
            if(kgb.e((Exception)e))
            {
                context.b("*");
                context.e().a(new HashMap());
                context.a("Status", "Failed");
                context.f();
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
    public void a(nse response)
        throws jse
    {
        String Error = response.a("errors_0_error_code");
        // When an error code is present, the method returns and no result row is written.
        if(!mgf.H(Error))
            return;
        String Id = response.a("document_id");
        String upurl = response.a("upload_url");
        String conttype = response.a("upload_fields_Content-Type");
        String upkey = response.a("upload_fields_key");
        String dtid = response.a("upload_fields_x-amz-meta-document-id");
        String sid = response.a("upload_fields_x-amz-meta-seller-id");
        String alg = response.a("upload_fields_X-Amz-Algorithm");
        String cred = response.a("upload_fields_X-Amz-Credential");
        String date = response.a("upload_fields_X-Amz-Date");
        String pol = response.a("upload_fields_Policy");
        String sign = response.a("upload_fields_X-Amz-Signature");
        String token = response.a("upload_fields_X-Amz-Security-Token");
        // Each Success row carries the document id and every field needed for the form upload.
        i.e().a(new HashMap());
        i.a("Status", "Success");
        i.a("DocumentId", Id);
        i.a("UploadUrl", upurl);
        i.a("ContentType", conttype);
        i.a("UploadKey", upkey);
        i.a("AmzMetaDocumentId", dtid);
        i.a("AmzMetaSellerId", sid);
        i.a("AmzAlgorithm", alg);
        i.a("AmzCredential", cred);
        i.a("AmzDate", date);
        i.a("Policy", pol);
        i.a("AmzSignature", sign);
        i.a("AmzSecurityToken", token);
        i.f();
    }

}
