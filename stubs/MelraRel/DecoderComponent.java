// Stand-in for the outside decoder component that StringDecoder wraps: keeps its settings and
// answers its configuration call. It raises no events of its own.
package MelraRel;

public class DecoderComponent extends ComponentStub {
  public boolean configuring;

  public DecoderComponent(DecoderEvents events, Object owner) {}

  public void setEnabled(boolean v) { set("Enabled", v); }
  public void setInputBytes(byte[] v) { set("InputBytes", v); }
  public void setFormat(int v) { set("Format", v); }
  public void setOutputText(String v) { set("OutputText", v); }
  public void setInputText(String v) { set("InputText", v); }

  public String config(String text) throws ComponentException { return configure(text); }

  DriverException failure(int code, String message) { return new ComponentException(code, message); }
}
