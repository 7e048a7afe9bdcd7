/*
 * The four join kinds; JoinRewriter turns RIGHT into LEFT.
 */
package MelraRel;

public enum JoinType {
    INNER, LEFT, RIGHT, FULL
}
