package MelraRel;

/** Fills {0}, {1} ... of a message literally; quotes around them stay. */
public class Messages {
    public static String format(String pattern, Object... args) {
        String s = pattern;
        for (int i = 0; i < args.length; i++) {
            s = s.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return s;
    }
}
