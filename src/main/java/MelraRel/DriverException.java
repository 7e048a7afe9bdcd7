package MelraRel;

/**
 * The driver's error: a numeric code, a message and an optional cause. It is unchecked, since
 * ProtocolMessage.setType and Frame.toBytes throw it without a throws clause.
 */
public class DriverException extends RuntimeException {
    private final int code;

    public DriverException(int code, String message) {
        this(code, message, null);
    }

    public DriverException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
