package MelraRel;

/** Builds the driver's errors. */
public class ErrorFactory {
    public static DriverException create(int code, ErrorCategory category, String format, Object... args) {
        return new DriverException((code & 0xFFFF) | (category.number << 16), Messages.format(format, args));
    }

    /** An error of a named source ("Function", ...) with the source's general code. */
    public static DriverException create(String source, String format, Object... args) {
        return create(1, "Function".equalsIgnoreCase(source) ? ErrorCategory.FUNCTION : ErrorCategory.SQL, format, args);
    }

    public static OperationException missingInput(String names, String format) {
        return new OperationException(0x60001, Messages.format(format, names));
    }
}
