/*
 * Declares the callbacks for errors, log entries, responses to a request id, and the server
 * certificate and status of an SSL connection.
 */
package MelraRel;

/** The events ClientHandle raises. */
public interface ClientHandleEvents {
	void fireError(int code, String message);
	void fireLog(int level, String message, String type);
	void fireResponse(int requestId, String domain, int code, String description, boolean last);
	void fireSSLServerAuthentication(String host, int port, byte[] certificate, String subject, String issuer, String status, boolean[] accept);
	void fireSSLStatus(String host, int port, String message);
}
