/*
 * A DriverException raised with a code and a message, both passed on unchanged.
 */
package MelraRel;

public class CodecException extends DriverException {
    public CodecException(int code, String message) {
        super(code, message);
    }
}
