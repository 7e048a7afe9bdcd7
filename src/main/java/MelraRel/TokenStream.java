package MelraRel;

import java.util.ArrayList;
import java.util.List;

/**
 * The tokens of a SQL text, read from the front. Words, numbers, quoted strings ('..', "..",
 * `..`, a doubled quote standing for one) and the symbols @ , ; ( ) . = < > + - * / % ! are
 * tokens; any other character, or a quote left open, is an invalid token.
 */
public class TokenStream {
    private static final String SYMBOLS = "@,;().=<>+-*/%!";
    private final List<Token> tokens = new ArrayList<>();
    private int index;

    public TokenStream(String sql) {
        int i = 0;
        int n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (Character.isLetter(c) || c == '_' || c == '$') {
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '$')) {
                    i++;
                }
                tokens.add(new Token(TokenType.WORD, sql.substring(start, i), start));
            } else if (Character.isDigit(c)) {
                while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
                    i++;
                }
                tokens.add(new Token(TokenType.NUMBER, sql.substring(start, i), start));
            } else if (c == '\'' || c == '"' || c == '`') {
                StringBuilder text = new StringBuilder();
                boolean closed = false;
                for (i++; i < n; i++) {
                    if (sql.charAt(i) != c) {
                        text.append(sql.charAt(i));
                    } else if (i + 1 < n && sql.charAt(i + 1) == c) {
                        text.append(c);
                        i++;
                    } else {
                        closed = true;
                        i++;
                        break;
                    }
                }
                tokens.add(closed ? new Token(c == '\'' ? TokenType.STRING : TokenType.WORD, text.toString(), start)
                        : new Token(TokenType.INVALID, sql.substring(start), start));
            } else {
                i++;
                tokens.add(new Token(SYMBOLS.indexOf(c) >= 0 ? TokenType.SYMBOL : TokenType.INVALID, String.valueOf(c), start));
            }
        }
        tokens.add(new Token(TokenType.END, "", n));
    }

    public boolean isEnd() {
        return index == tokens.size() - 1;
    }

    /** The current token, not consumed. */
    public Token peek() {
        return tokens.get(index);
    }

    /** Consumes the current token and returns it. */
    public Token next() {
        Token t = peek();
        advance();
        return t;
    }

    public void advance() {
        if (!isEnd()) {
            index++;
        }
    }

    /** Consumes the given word or symbol; anything else is an error. */
    public void expect(String word) {
        Token t = peek();
        if (!t.is(word)) {
            throw error(Messages.format("Expected {0} but found {1} at position {2}", word, t.text, Integer.valueOf(t.position)));
        }
        advance();
    }

    /** The position of the current token in the text. */
    public int getPosition() {
        return peek().position;
    }

    public DriverException error(String message) {
        return ErrorFactory.create(2, ErrorCategory.SQL, "{0}", message);
    }
}
