// Stand-in for the outside tag replacement component that ResponseHandlerAdapter wraps: keeps its
// settings and answers its configuration call (replaceTags). It raises no events of its own.
package MelraRel;

public class TagReplacer extends ComponentStub {
  public boolean initializing;

  public TagReplacer(ResponseHandler events, Object owner) {}

  public void setEnabled(boolean v) { set("Enabled", v); }
  public void setFlags(int v) { set("Flags", v); }
  public void setStartTag(String v) { set("StartTag", v); }
  public void setEndTag(String v) { set("EndTag", v); }
  public void setPrefix(String v) { set("Prefix", v); }
  public void setSuffix(String v) { set("Suffix", v); }
  public void setSeparator(String v) { set("Separator", v); }

  public String replaceTags(String text) throws TagException { return configure(text); }

  DriverException failure(int code, String message) { return new TagException(code, message); }
}
