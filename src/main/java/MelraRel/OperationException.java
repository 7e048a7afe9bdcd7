/*
 * A driver error with a code and message, thrown by Permissions.check when a permission is
 * missing.
 */
package MelraRel;

public class OperationException extends DriverException {
    public OperationException(int code, String message) {
        super(code, message);
    }
}
