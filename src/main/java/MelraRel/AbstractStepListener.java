/*
 * Base StepListener whose three hooks do nothing and which always reports itself enabled.
 * Subclasses override only the hooks they need. The stop-on-error and verbose flags are fixed at
 * construction, and the no-argument constructor sets both to false.
 */
package MelraRel;

public abstract class AbstractStepListener
  implements StepListener
{
  private boolean stopOnError;
  private boolean verbose;

  public AbstractStepListener()
  {
    this(false, false);
  }

  public AbstractStepListener(boolean stopOnError, boolean verbose)
  {
    this.stopOnError = stopOnError;
    this.verbose = verbose;
  }

  @Override
  public void beforeRun(OperationContext context)
    throws OperationException
  {
  }

  @Override
  public void afterRun(OperationContext context)
    throws OperationException
  {
  }

  @Override
  public void beforeResponse(PropertyBag response)
    throws OperationException
  {
  }

  @Override
  public boolean isEnabled()
  {
    return true;
  }

  @Override
  public boolean isStopOnError()
  {
    return this.stopOnError;
  }

  @Override
  public boolean isVerbose() {
    return this.verbose;
  }
}
