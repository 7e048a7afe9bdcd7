package MelraRel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * The HTTP transport. The request bag gives "url", "requesttype" (the method, GET by default),
 * "postdata" and "contenttype" (JSON by default), and the connection settings copied into it:
 * "ApiKey" and "ApiSecret" (Basic authentication for ssapi URLs, the API-Key header for /v2/
 * URLs) and "ServiceUrl", which, when set, replaces the scheme and host of the URL. An error
 * status is thrown as an OperationException in the HTTP category (262146).
 */
public class RestRequest {
    public Response response;
    private final PropertyBag request;

    public RestRequest(OperationContext context) {
        request = context.newRequest();
        StringUtil.copySettings(context.getSettings(), request, false);
    }

    public RestRequest(PropertyBag request) {
        this.request = request;
    }

    public void prepare(String postData, String url) {
        request.set("postdata", postData);
        request.set("url", url);
    }

    public void send(String method) {
        request.set("requesttype", method);
        send();
    }

    public Response send() {
        String url = request.get("url");
        String serviceUrl = request.get("serviceurl");
        String target = StringUtil.isNullOrEmpty(serviceUrl) ? url : serviceUrl.replaceFirst("/+$", "") + url.replaceFirst("^[A-Za-z]+://[^/]+", "");
        try {
            HttpURLConnection http = (HttpURLConnection) URI.create(target).toURL().openConnection();
            http.setRequestMethod(StringUtil.coalesce(request.get("requesttype"), "GET").toUpperCase());
            http.setRequestProperty("Accept", "application/json");
            if (url.contains("/v2/")) {
                http.setRequestProperty("API-Key", StringUtil.nullToEmpty(request.get("apikey")));
            } else {
                http.setRequestProperty("Authorization", "Basic " + StringUtil.base64(StringUtil.nullToEmpty(request.get("apikey")) + ":" + StringUtil.nullToEmpty(request.get("apisecret"))));
            }
            String postData = request.get("postdata");
            if (postData != null && !http.getRequestMethod().equals("GET")) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", StringUtil.coalesce(request.get("contenttype"), "application/json"));
                try (OutputStream out = http.getOutputStream()) {
                    out.write(postData.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = http.getResponseCode();
            String body;
            try (InputStream in = status >= 400 ? http.getErrorStream() : http.getInputStream()) {
                body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (status >= 400) {
                throw new OperationException(262146, Messages.format("HTTP {0}: {1}", status, errorMessage(body)));
            }
            response = new Response(status, body);
            return response;
        } catch (IOException e) {
            throw ErrorUtil.wrap(e);
        }
    }

    /** The message of an error answer: V2's errors[0].message, V1's Message, else the text. */
    private static String errorMessage(String body) {
        try {
            JsonNode json = new ObjectMapper().readTree(body);
            JsonNode message = json.path("errors").path(0).path("message");
            if (message.isMissingNode()) {
                message = json.has("Message") ? json.get("Message") : json.path("message");
            }
            return message.isMissingNode() ? body : message.asText();
        } catch (IOException | RuntimeException e) {
            return body;
        }
    }

    public static class Response {
        private final int statusCode;
        private final String body;

        Response(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getBody() {
            return body;
        }
    }
}
