package MelraRel;

/** Told by OperationContext before and after an operation runs, and before each response record. */
public interface StepListener {
    void beforeRun(OperationContext context);

    void afterRun(OperationContext context);

    void beforeResponse(PropertyBag response);

    boolean isEnabled();

    boolean isStopOnError();

    boolean isVerbose();
}
