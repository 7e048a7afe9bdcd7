package MelraRel;

import java.util.regex.Matcher;

/** A compiled pattern's matcher over one text. */
class RegexMatcher {
    private final String content;
    private final Matcher matcher;

    RegexMatcher(String content, Matcher matcher) {
        this.content = content;
        this.matcher = matcher;
    }

    public boolean find() {
        return matcher.find();
    }
}
