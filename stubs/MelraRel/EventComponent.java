// Stand-in for the outside event component that CallbackForwarder wraps: keeps its settings and
// answers its configuration call. It raises no events of its own.
package MelraRel;

public class EventComponent extends ComponentStub {
  public boolean configuring;

  public EventComponent(EventSink events, Object owner) {}

  public void setEnabled(boolean v) { set("Enabled", v); }
  public void setLevel(int v) { set("Level", v); }
  public void setPort(int v) { set("Port", v); }
  public void setSecure(boolean v) { set("Secure", v); }
  public void setRetryCount(int v) { set("RetryCount", v); }

  public String config(String text) throws ComponentException { return configure(text); }

  DriverException failure(int code, String message) { return new ComponentException(code, message); }
}
