/*
 * Parses the URL once, then splits its raw query at & and each piece at its first =, decoding both
 * sides as UTF-8.
 */
package MelraRel;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Reads the query parameters of a URL. */
public class UrlParser {
    private final URI uri;

    public UrlParser(String url) throws URISyntaxException {
        uri = new URI(url);
    }

    /** The parameters in their order, names and values decoded. */
    public ArrayList<NameValuePair> getQueryParameters() {
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        // Splitting before decoding keeps an encoded & inside a value whole, so a=1%262 gives name
        // a and value 1&2.
        for (String part : StringUtil.split(uri.getRawQuery(), true, "&", true)) {
            int eq = part.indexOf('=');
            // Without an =, the whole piece is the name and the value is empty.
            list.add(new NameValuePair(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1))));
        }
        return list;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
