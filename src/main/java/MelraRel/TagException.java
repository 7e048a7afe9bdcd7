/*
 * A DriverException that keeps its code and message and adds no members.
 */
package MelraRel;

public class TagException extends DriverException {
    public TagException(int code, String message) {
        super(code, message);
    }
}
