package MelraRel;

/** A token of SQL text: its type, its text (quotes removed) and where it starts. */
public class Token {
    public final TokenType type;
    public final String text;
    final int position;

    public Token(TokenType type, String text) {
        this(type, text, 0);
    }

    Token(TokenType type, String text, int position) {
        this.type = type;
        this.text = text;
        this.position = position;
    }

    /** True for the given word or symbol, in any case. */
    public boolean is(String word) {
        return (type == TokenType.WORD || type == TokenType.SYMBOL) && word.equalsIgnoreCase(text);
    }

    public boolean isInvalid() {
        return type == TokenType.INVALID;
    }

    public int toInt(int def) {
        return StringUtil.parseInt(text, def);
    }
}
