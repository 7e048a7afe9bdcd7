/*
 * A driver error carrying a numeric code and message, passed unchanged to DriverException.
 */
package MelraRel;

public class ProcessingException extends DriverException {
    public ProcessingException(int code, String message) {
        super(code, message);
    }
}
