package MelraRel;

import java.net.HttpURLConnection;

public class AddOrderTagAction extends ActionBase implements Action {
	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void execute(ActionContext eventStatus) throws DriverException {
		validateInputs(eventStatus);

		final String uri = "https://ssapi.shipstation.com/orders/addtag";
		JsonBuilder body = new JsonBuilder();
		// Both IDs are sent as JSON numbers, not strings.
		body.set("/json/orderId", eventStatus.getInput("orderId"), JsonValueType.NUMBER);
		body.set("/json/tagId", eventStatus.getInput("tagId"), JsonValueType.NUMBER);

		RestRequest conn = new RestRequest(eventStatus);
		conn.prepare(body.toString(), uri);
		conn.send("post");

		// Output is set and committed only on HTTP 200. Other statuses produce no output here.
		if (conn.response.getStatusCode() == HttpURLConnection.HTTP_OK) {
			eventStatus.setOutput("Status", "Success");
			eventStatus.commitOutput();
		}
	}
}
