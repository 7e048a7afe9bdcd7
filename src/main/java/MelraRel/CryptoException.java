/*
 * An unchecked DriverException for cryptographic errors; the message-only constructor uses code 0.
 */
package MelraRel;

public class CryptoException extends DriverException {
    public CryptoException(int code, String message) {
        super(code, message);
    }

    public CryptoException(String message) {
        super(0, message);
    }
}
