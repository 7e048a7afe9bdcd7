/*
 * Receives forwarded events as overloads of onEvent, onAlternateEvent and onExtraEvent, each
 * taking the source name first. Java chooses an overload by its parameter types alone, so events
 * that share a parameter list need different method names. For example, the list (String, String,
 * boolean, int[], String[]) appears under all three names. Arrays and byte data arrive as the
 * caller passes them.
 */
package MelraRel;

/** Receives the events CallbackForwarder passes on from its EventComponent. */
public interface EventHandler {
  void onEvent(String source, String name, String detail, String[] values);
  void onEvent(String source);
  void onEvent(String source, int code, boolean[] flags);
  void onEvent(String source, String name, String detail, boolean flag, int[] codes, String[] values);
  void onEvent(String source, String name, boolean flag, int[] codes, String[] values);
  void onEvent(String source, String name, String detail, boolean flag, String[] names, String[] labels, int[] codes, String[] values);
  void onEvent(String source, String name, int code, int count, String detail);
  void onEvent(String source, int code, String name);
  void onEvent(String source, String name, long size, boolean flag, String[] names, int[] codes, String[] values);
  void onEvent(String source, String name, boolean flag, String[] names, int[] codes, String[] values);
  void onEvent(String source, String name, long size, boolean flag, boolean secondFlag, boolean thirdFlag, String[] names, int[] codes, String[] values);
  void onEvent(String source, int code, String name, String detail);
  void onEvent(String source, byte[] data, String name, String detail, String extra, boolean[] flags);
  void onEvent(String source, String name, String detail, int[] codes, String[] names, String[] labels, String[] values);
  void onEvent(String source, String name);
  void onEvent(String source, String name, int code);
  void onEvent(String source, String name, int code, long size, byte[] data);
  void onEvent(String source, String name, int code, String detail, String extra, String[] names, String[] values, boolean[] flags);
  /**
   * This repeats the parameter list of an onEvent overload. Java allows only one method per
   * signature, so this event needs its own name.
   */
  void onAlternateEvent(String source, String name, boolean flag, int[] codes, String[] values);
  /**
   * A source-only event kept apart from onEvent(String) by its name.
   */
  void onAlternateEvent(String source);
  void onAlternateEvent(String source, String name, boolean flag, String[] names, int[] codes, String[] values);
  void onAlternateEvent(String source, String name, String detail, boolean flag, int[] codes, String[] values);
  void onAlternateEvent(String source, int code, String name);
  /**
   * The third event with the source, name, flag, codes and values list, hence a third name.
   */
  void onExtraEvent(String source, String name, boolean flag, int[] codes, String[] values);
}
