/*
 * Wraps a cause in a ComponentRuntimeException subtype and adds no members.
 */
package MelraRel;

public class UncheckedTagException extends ComponentRuntimeException {
    public UncheckedTagException(Throwable cause) {
        super(cause);
    }
}
