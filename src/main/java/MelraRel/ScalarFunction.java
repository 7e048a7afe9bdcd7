package MelraRel;

/** The base of the SQL scalar functions: a name, a result type and the number of arguments taken. */
public abstract class ScalarFunction {
    private final String name;
    private final int type;
    private final int minArgs;
    private final int maxArgs;

    public ScalarFunction(String name, int type, int minArgs, int maxArgs) {
        this.name = name;
        this.type = type;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public String getName() {
        return name;
    }

    public abstract Object evaluate(ExecutionContext context, Object[] args) throws Exception;

    /** Throws when the function is given too few or too many arguments. */
    protected void checkArgumentCount(Object[] args) {
        if (args.length < minArgs || args.length > maxArgs) {
            throw ErrorFactory.create("Function", "The function {0} takes from {1} to {2} arguments, not {3}.",
                    name, minArgs, maxArgs, args.length);
        }
    }

    /** Checks the argument count; with nullCheck, false when an argument is null (the result is then null). */
    protected boolean checkArguments(Object[] args, boolean nullCheck) {
        checkArgumentCount(args);
        for (Object arg : args) {
            if (nullCheck && isNull(arg)) {
                return false;
            }
        }
        return true;
    }

    protected boolean isNull(Object value) {
        return value == null;
    }

    /** A copy of a date argument, or of def when it is null. */
    protected DateTime dateArgument(ExecutionContext context, Object value, DateTime def) throws Exception {
        DateTime date = isNull(value) ? def : Convert.toDateTime(value, def);
        return new DateTime(date.getDate(), date.getTime(), date.getZone());
    }
}
