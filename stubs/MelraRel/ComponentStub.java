// Stand-in support, shared by the stand-ins of the outside components (EventComponent, ClientHandle,
// ServiceClient, DecoderComponent, TagReplacer, Engine): the settings they keep and their
// configuration call.
package MelraRel;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

abstract class ComponentStub {
  private final Map<String, String> settings = new HashMap<>();

  void set(String name, Object value) {
    settings.put(name, value instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) value) : String.valueOf(value));
  }

  /** "Name=Value" sets the setting and answers ""; "Name" answers its value; an unknown name fails. */
  String configure(String text) {
    int eq = text.indexOf('=');
    if (eq >= 0) {
      set(text.substring(0, eq), text.substring(eq + 1));
      return "";
    }
    String value = settings.get(text);
    if (value == null)
      throw failure(101, "Unknown setting: " + text);
    return value;
  }

  abstract DriverException failure(int code, String message);
}
