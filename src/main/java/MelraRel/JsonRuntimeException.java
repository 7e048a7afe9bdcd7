/*
 * Wraps a cause as a ComponentRuntimeException, adding no state of its own.
 */
package MelraRel;

public class JsonRuntimeException extends ComponentRuntimeException {
    public JsonRuntimeException(Throwable cause) {
        super(cause);
    }
}
