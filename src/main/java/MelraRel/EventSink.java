/*
 * The callback side of EventComponent. Each event is a relay overload distinguished by its
 * parameter types, and events whose parameter lists collide use relay2 or relay3. The relay2 and
 * relay3 lists match those of onAlternateEvent and onExtraEvent in EventHandler, so each relay
 * call has an EventHandler method of the same shape.
 */
package MelraRel;

/** The callbacks EventComponent raises, one relay overload per event. */
public interface EventSink {
  void relay(String source, String name, String detail, String[] values);
  void relay(String source);
  void relay(String source, int code, boolean[] flags);
  void relay(String source, String name, String detail, boolean flag, int[] codes, String[] values);
  void relay(String source, String name, boolean flag, int[] codes, String[] values);
  void relay(String source, String name, String detail, boolean flag, String[] names, String[] labels, int[] codes, String[] values);
  /**
   * relay2 repeats a relay parameter list, since Java allows only one method per signature.
   */
  void relay2(String source, String name, boolean flag, int[] codes, String[] values);
  /**
   * A source-only event kept apart from relay(String) by its name.
   */
  void relay2(String source);
  void relay(String source, String name, int code, int count, String detail);
  void relay(String source, int code, String name);
  /**
   * relay3 is the third event with this parameter list.
   */
  void relay3(String source, String name, boolean flag, int[] codes, String[] values);
  void relay(String source, String name, long size, boolean flag, String[] names, int[] codes, String[] values);
  void relay2(String source, String name, boolean flag, String[] names, int[] codes, String[] values);
  void relay(String source, String name, boolean flag, String[] names, int[] codes, String[] values);
  void relay2(String source, String name, String detail, boolean flag, int[] codes, String[] values);
  void relay(String source, String name, long size, boolean flag, boolean secondFlag, boolean thirdFlag, String[] names, int[] codes, String[] values);
  void relay(String source, int code, String name, String detail);
  void relay2(String source, int code, String name);
  void relay(String source, byte[] data, String name, String detail, String extra, boolean[] flags);
  void relay(String source, String name, String detail, int[] codes, String[] names, String[] labels, String[] values);
  void relay(String source, String name);
  void relay(String source, String name, int code);
  void relay(String source, String name, int code, long size, byte[] data);
  void relay(String source, String name, int code, String detail, String extra, String[] names, String[] values, boolean[] flags);
}
