package MelraRel;

/** Reads a MySQL account name, user or user@host; the host is % when not given. */
final class UserNameParser {
    private final TokenStream parser;
    private String user;
    private String host = "%";

    UserNameParser(TokenStream parser) {
        this.parser = parser;
    }

    void parse() {
        user = parser.next().text;
        if (parser.peek().is("@")) {
            parser.advance();
            host = parser.next().text;
        }
    }

    String getUser() {
        return user;
    }

    String getHost() {
        return host;
    }
}
