/*
 * Adds nothing of its own; its members all come from MelraRel.StringUtil.
 */
package QualeZa;

public class CommonUtil extends MelraRel.StringUtil {
}
