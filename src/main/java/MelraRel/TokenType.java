/*
 * Token kinds: INVALID marks a stray character or an open quote, and END marks the end of the
 * text.
 */
package MelraRel;

public enum TokenType {
    WORD, STRING, NUMBER, SYMBOL, INVALID, END
}
