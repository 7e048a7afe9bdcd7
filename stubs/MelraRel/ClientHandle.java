// Stand-in for the outside client component that ClientHandleAdapter wraps: keeps its settings and
// answers its configuration call (lookup). It raises no events of its own.
package MelraRel;

public class ClientHandle extends ComponentStub {
  public boolean initializing;

  public ClientHandle(ClientHandleEvents events, Object owner) {}

  public void setRecursive(boolean v) { set("Recursive", v); }
  public void setQueryType(int v) { set("QueryType", v); }
  public void setTimeout(int v) { set("Timeout", v); }

  public String lookup(String text) throws ComponentException { return configure(text); }

  DriverException failure(int code, String message) { return new ComponentException(code, message); }
}
