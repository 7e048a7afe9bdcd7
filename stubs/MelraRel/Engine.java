// Stand-in for the outside engine component that ForwardingHandler wraps: keeps its settings and
// the messages sent to it, and answers its configuration call (resolve). It raises no events of
// its own.
package MelraRel;

import java.util.ArrayList;
import java.util.List;

public class Engine extends ComponentStub {
    public boolean initializing;
    final List<EngineMessage> sent = new ArrayList<>();

    public Engine(EngineCallback events, Object owner) {}

    public void setActive(boolean v) { set("Active", v); }
    public void setHost(String v) { set("Host", v); }
    public void setDatabase(String v) { set("Database", v); }
    public void setPort(int v) { set("Port", v); }
    public void setFlags(int v) { set("Flags", v); }
    public void setUser(String v) { set("User", v); }
    public void setPassword(String v) { set("Password", v); }
    public void setMode(int v) { set("Mode", v); }
    public void setOptions(int v) { set("Options", v); }
    public void setTimeout(int v) { set("Timeout", v); }
    public void setStartTime(long v) { set("StartTime", v); }
    public void setLocation(String v) { set("Location", v); }

    public void send(EngineMessage message) { sent.add(message); }

    public String resolve(String text) { return configure(text); }

    DriverException failure(int code, String message) { return new DriverException(code, message); }
}
