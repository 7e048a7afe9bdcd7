/*
 * Passes an error code and message to DriverException unchanged, adding no state.
 */
package MelraRel;

public class JsonParseException extends DriverException {
    public JsonParseException(int code, String message) {
        super(code, message);
    }
}
