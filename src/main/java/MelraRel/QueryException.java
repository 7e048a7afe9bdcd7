/*
 * A driver error with a code and message, handed as they are to DriverException.
 */
package MelraRel;

public class QueryException extends DriverException {
    public QueryException(int code, String message) {
        super(code, message);
    }
}
