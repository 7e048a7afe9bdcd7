package MelraRel;

/** Unchecked wrapper of an outside component's exception. */
public class ComponentRuntimeException extends RuntimeException {
    public ComponentRuntimeException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
