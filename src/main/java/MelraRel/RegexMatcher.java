package MelraRel;

import java.util.regex.Matcher;

/** A compiled pattern's matcher over one text. */
class RegexMatcher {
    private final Matcher matcher;

    RegexMatcher(String content, Matcher matcher) {
        this.matcher = matcher;
    }

    public boolean find() {
        return matcher.find();
    }
}
