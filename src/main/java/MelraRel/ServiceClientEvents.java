/*
 * Callbacks for a client's begin, end, error, header and log events, with their codes and text.
 */
package MelraRel;

/** The events ServiceClient raises. */
public interface ServiceClientEvents {
	void fireBegin(String name, String detail, int code);
	void fireError(int code, String message);
	void fireEnd(String name, String detail, int code);
	void fireHeader(String field, String value);
	void fireLog(String level, String message);
}
