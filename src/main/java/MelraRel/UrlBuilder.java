package MelraRel;

/** The base URLs of the ShipStation APIs. */
public class UrlBuilder {
    public static final String V1_URL = "https://ssapi.shipstation.com/";
    public static final String V2_URL = "https://api.shipstation.com/v2/";

    /** The base URL of the connection's catalog. */
    public static String getBaseUrl(PropertyBag connection) {
        return SettingsLoader.getCatalog(connection).equals(SettingsLoader.V2) ? V2_URL : V1_URL;
    }
}
