/*
 * A DriverException for component errors, so it stays unchecked and carries a numeric code.
 */
package MelraRel;

public class ComponentException extends DriverException {
    public ComponentException(int code, String message) {
        super(code, message);
    }
}
