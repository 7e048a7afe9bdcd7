/*
 * A DriverException subtype carrying a numeric code and a message.
 */
package QualeZa;

import MelraRel.DriverException;

public class CommandException extends DriverException {
    public CommandException(int code, String message) {
        super(code, message);
    }
}
