package MelraRel;

public class ErrorUtil {
    /** An error the service answered with: an operation turns it into a Status=Failed row. */
    public static boolean isHandledError(Throwable e) {
        return e instanceof DriverException && ((DriverException) e).getCode() >> 16 == ErrorCategory.HTTP.number;
    }

    public static RuntimeException wrap(Throwable e) {
        return e instanceof RuntimeException ? (RuntimeException) e : new DriverException(0, StringUtil.getMessage(e), e);
    }
}
