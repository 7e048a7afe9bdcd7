/*
 * An exception for failures in a result, carrying a numeric code and a message.
 */
package MelraRel;

public class ResultException extends DriverException {
    public ResultException(int code, String message) {
        super(code, message);
    }
}
