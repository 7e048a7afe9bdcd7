/*
 * Sends the context's orderId and tagId, both as JSON numbers, in a POST to the remote add-tag
 * endpoint, then reports the outcome.
 */
package MelraRel;

import java.net.HttpURLConnection;

public class AddOrderTagAction extends OperationBase implements Operation {
	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void execute(OperationContext context) throws DriverException {
		prepare(context);

		final String uri = "https://ssapi.shipstation.com/orders/addtag";
		JsonBuilder body = new JsonBuilder();
		body.put("/json/orderId", context.getParameter("orderId"), JsonValueType.NUMBER);
		body.put("/json/tagId", context.getParameter("tagId"), JsonValueType.NUMBER);

		RestRequest conn = new RestRequest(context);
		conn.prepare(body.toString(), uri);
		conn.send("post");

		// Only an HTTP 200 sets the Status output and commits; any other status returns with no
		// output and no commit.
		if (conn.response.getStatusCode() == HttpURLConnection.HTTP_OK) {
			context.setOutput("Status", "Success");
			context.commit();
		}
	}
}
