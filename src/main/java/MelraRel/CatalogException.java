/*
 * A DriverException raised with a code and a message, both passed on unchanged.
 */
package MelraRel;

public class CatalogException extends DriverException {
    public CatalogException(int code, String message) {
        super(code, message);
    }
}
