/*
 * Holds one token as a constant: getName returns the token's text and getValue the token itself.
 * nullValue builds a fresh WORD token with text "NULL".
 */
package MelraRel;

/** A constant: a number, a string or NULL. */
public class Literal extends Expression {
    private final Token token;

    public Literal(Token token) {
        this.token = token;
    }

    public static Literal nullValue() {
        return new Literal(new Token(TokenType.WORD, "NULL"));
    }

    @Override
    public String getName() {
        return token.text;
    }

    @Override
    public Token getValue() {
        return token;
    }
}
