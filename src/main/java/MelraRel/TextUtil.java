/*
 * Inherits everything from StringUtil and adds no members of its own.
 */
package MelraRel;

public class TextUtil extends StringUtil {
}
