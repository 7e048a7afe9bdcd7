/*
 * Unchecked wrapper for a failed engine call; it keeps the cause and the cause's message.
 */
package MelraRel;

public class EngineRuntimeException extends ComponentRuntimeException {
    public EngineRuntimeException(Throwable cause) {
        super(cause);
    }
}
