/*
 * Bridges an EventComponent to an EventHandler. The constructor builds the component with this
 * object as its event sink and gives it starting settings. Each relay, relay2 and relay3 overload
 * passes its arguments unchanged to one handler method. When no handler was given, events are
 * dropped without error. config hands text straight to the wrapped component.
 */
package MelraRel;

public class CallbackForwarder
  implements EventSink
{
  /**
   * Created once in the constructor. config and every setter call go through it.
   */
  private EventComponent wrapped = null;
  /**
   * May be null, for example after the no-argument constructor. That is why every relay method
   * checks it before forwarding.
   */
  private EventHandler listener = null;

  public CallbackForwarder()
  {
    this(null);
  }

  public CallbackForwarder(EventHandler handler)
  {
    this(handler, null);
  }

  /**
   * When owner is null, this forwarder also acts as the component's owner, so the component always
   * has a non-null owner.
   */
  public CallbackForwarder(EventHandler handler, Object owner)
  {
    this.listener = handler;
    // settings are applied while the component is flagged as configuring
    try {
      this.wrapped = new EventComponent(this, owner == null ? this : owner);
      this.wrapped.configuring = true;
      // Starting values for the component. If any setter throws, the setters after it are skipped
      // and the exception is swallowed, so construction still completes.
      this.wrapped.setEnabled(false);
      this.wrapped.setLevel(0);
      this.wrapped.setPort(21);
      this.wrapped.setSecure(false);
      this.wrapped.setRetryCount(3);
    } catch (ComponentException ignored) {
    }
    // This sits outside the try, so the configuring flag is cleared even when a setter above
    // threw.
    this.wrapped.configuring = false;
  }

  /**
   * Returns whatever the component's config returns for this text. A checked ComponentException is
   * rethrown as ComponentRuntimeException, so callers need no throws clause.
   */
  public String config(String text)
  {
    try
    {
      return this.wrapped.config(text);
    }
    catch (ComponentException e) {
      throw new ComponentRuntimeException(e);
    }
  }

  @Override
  public void relay(String source, String name, String detail, String[] values)
  {
    // The null check makes events arriving with no handler a silent no-op instead of a
    // NullPointerException.
    if (this.listener != null)
      this.listener.onEvent(source, name, detail, values);
  }

  @Override
  public void relay(String source)
  {
    if (this.listener != null)
      this.listener.onEvent(source);
  }

  @Override
  public void relay(String source, int code, boolean[] flags)
  {
    if (this.listener != null)
      this.listener.onEvent(source, code, flags);
  }

  @Override
  public void relay(String source, String name, String detail, boolean flag, int[] codes, String[] values)
  {
    if (this.listener != null)
      this.listener.onEvent(source, name, detail, flag, codes, values);
  }

  @Override
  public void relay(String source, String name, boolean flag, int[] codes, String[] values)
  {
    if (this.listener != null)
      this.listener.onEvent(source, name, flag, codes, values);
  }

  @Override
  public void relay(String source, String name, String detail, boolean flag, String[] names, String[] labels, int[] codes, String[] values)
  {
    if (this.listener != null)
      this.listener.onEvent(source, name, detail, flag, names, labels, codes, values);
  }

  /**
   * relay2 and relay3 overloads route to onAlternateEvent and onExtraEvent rather than onEvent.
   */
  @Override
  public void relay2(String source, String name, boolean flag, int[] codes, String[] values)
  {
    if (this.listener != null)
      this.listener.onAlternateEvent(source, name, flag, codes, values);
  }

  @Override
  public void relay2(String source)
  {
    if (this.listener != null)
      this.listener.onAlternateEvent(source);
  }

  @Override
  public void relay(String source, String name, int code, int count, String detail)
  {
    if (this.listener != null)
      this.listener.onEvent(source, name, code, count, detail);
  }

  @Override
  public void relay(String source, int code, String name)
  {
    if (this.listener != null)
      this.listener.onEvent(source, code, name);
  }

  @Override
  public void relay3(String source, String name, boolean flag, int[] codes, String[] values)
  {
    if (this.listener != null)
      this.listener.onExtraEvent(source, name, flag, codes, values);
  }

  @Override
  public void relay(String source, String name, long size, boolean flag, String[] names, int[] codes, String[] values)
  {
    if (this.listener != null)
      this.listener.onEvent(source, name, size, flag, names, codes, values);
  }

  /**
   * This relay2 overload forwards to onEvent, while the relay overload below with the same
   * parameter list forwards to onAlternateEvent.
   */
  @Override
  public void relay2(String source, String name, boolean flag, String[] names, int[] codes, String[] values)
  {
    if (this.listener != null)
      this.listener.onEvent(source, name, flag, names, codes, values);
  }

  @Override
  public void relay(String source, String name, boolean flag, String[] names, int[] codes, String[] values)
  {
    if (this.listener != null)
      this.listener.onAlternateEvent(source, name, flag, names, codes, values);
  }

  @Override
  public void relay2(String source, String name, String detail, boolean flag, int[] codes, String[] values)
  {
    if (this.listener != null)
      this.listener.onAlternateEvent(source, name, detail, flag, codes, values);
  }

  @Override
  public void relay(String source, String name, long size, boolean flag, boolean secondFlag, boolean thirdFlag, String[] names, int[] codes, String[] values)
  {
    if (this.listener != null)
      this.listener.onEvent(source, name, size, flag, secondFlag, thirdFlag, names, codes, values);
  }

  @Override
  public void relay(String source, int code, String name, String detail)
  {
    if (this.listener != null)
      this.listener.onEvent(source, code, name, detail);
  }

  @Override
  public void relay2(String source, int code, String name)
  {
    if (this.listener != null)
      this.listener.onAlternateEvent(source, code, name);
  }

  @Override
  public void relay(String source, byte[] data, String name, String detail, String extra, boolean[] flags)
  {
    if (this.listener != null)
      this.listener.onEvent(source, data, name, detail, extra, flags);
  }

  @Override
  public void relay(String source, String name, String detail, int[] codes, String[] names, String[] labels, String[] values)
  {
    if (this.listener != null)
      this.listener.onEvent(source, name, detail, codes, names, labels, values);
  }

  @Override
  public void relay(String source, String name)
  {
    if (this.listener != null)
      this.listener.onEvent(source, name);
  }

  @Override
  public void relay(String source, String name, int code)
  {
    if (this.listener != null)
      this.listener.onEvent(source, name, code);
  }

  @Override
  public void relay(String source, String name, int code, long size, byte[] data)
  {
    if (this.listener != null)
      this.listener.onEvent(source, name, code, size, data);
  }

  @Override
  public void relay(String source, String name, int code, String detail, String extra, String[] names, String[] values, boolean[] flags)
  {
    if (this.listener != null)
      this.listener.onEvent(source, name, code, detail, extra, names, values, flags);
  }
}
