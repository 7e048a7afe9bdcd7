/*
 * Provides string helpers for comparing, splitting, normalizing names, parsing with defaults, URL
 * and Base64 encoding, and copying Name=Value settings into a PropertyBag.
 */
package MelraRel;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Static text helpers shared by every part of the driver. */
public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls count as equal; a null and a non-null do not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** The first argument that is neither null nor empty, else the last one. */
    public static String coalesce(String... values) {
        for (String v : values) {
            if (!isNullOrEmpty(v)) {
                return v;
            }
        }
        // When no argument qualifies, the last one is returned as it is, so coalesce(null, "")
        // gives the empty string; no arguments give null.
        return values.length == 0 ? null : values[values.length - 1];
    }

    /** Splits on a literal separator; null or empty text gives no parts. */
    public static String[] split(String s, String separator) {
        return split(s, false, separator, false);
    }

    /**
     * Splits on the separator as literal text, not as a regex, and keeps empty parts unless
     * removeEmpty is set. For example, "a;;b;" gives a, "", b and "" without it, and a, b with it.
     */
    public static String[] split(String s, boolean trim, String separator, boolean removeEmpty) {
        List<String> parts = new ArrayList<String>();
        if (!isNullOrEmpty(s)) {
            int start = 0;
            while (true) {
                int end = s.indexOf(separator, start);
                String part = s.substring(start, end < 0 ? s.length() : end);
                if (trim) {
                    part = part.trim();
                }
                if (!removeEmpty || part.length() > 0) {
                    parts.add(part);
                }
                if (end < 0) {
                    break;
                }
                start = end + separator.length();
            }
        }
        return parts.toArray(new String[0]);
    }

    public static boolean containsValue(String[] values, String value, boolean ignoreCase) {
        for (String v : values) {
            if (ignoreCase ? equalsIgnoreCase(v, value) : v.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean startsWith(String s, String prefix) {
        return s != null && s.startsWith(prefix);
    }

    /**
     * Compares the last suffix.length() characters with regionMatches, so no substring is built;
     * null text never matches.
     */
    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        return s != null && s.length() >= suffix.length()
                && s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** A table or column name without quotes or brackets, in lower case. */
    public static String normalizeName(String name) {
        // Removes brackets, backquotes and double quotes anywhere in the name, so [Orders] and
        // "Orders" both become orders.
        return name == null ? null : name.replaceAll("[\\[\\]`\"]", "").toLowerCase();
    }

    /** A name reduced to lower-case letters and digits, so that "ship_to_name" and "ShipToName" meet. */
    public static String toKey(String name) {
        return name == null ? null : name.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
    }

    public static boolean toBoolean(String s, boolean def) {
        if (isNullOrEmpty(s)) {
            return def;
        }
        // Only true, yes (in any case) and 1 count as true; any other non-empty text, such as no,
        // gives false rather than def.
        return s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes");
    }

    public static int parseInt(String s, int def) {
        try {
            // Surrounding blanks are trimmed. Text that is not an integer, or that overflows int
            // such as 99999999999, gives def.
            return isNullOrEmpty(s) ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String valueOf(int i) {
        return String.valueOf(i);
    }

    public static String replaceAll(String s, String from, String to) {
        return s == null ? null : s.replace(from, to);
    }

    /** URL-encodes one path segment. */
    public static String encode(String s) {
        // URLEncoder encodes for forms and writes a space as +. A literal + has already become
        // %2B, so replacing + with %20 touches only spaces: a b+c gives a%20b%2Bc.
        return URLEncoder.encode(nullToEmpty(s), StandardCharsets.UTF_8).replace("+", "%20");
    }

    public static String getMessage(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }

    /** The path made usable on this machine ('\\' and '/' both separate folders); name stands in for an empty path. */
    public static String resolvePath(String path, String name) {
        return new File(isNullOrEmpty(path) ? name : path.replace('\\', '/')).getPath();
    }

    /** Copies connection settings ("Name=Value;Name=Value") into the bag; overwrite replaces values it holds. */
    public static void copySettings(String settings, PropertyBag bag, boolean overwrite) {
        // Empty entries are dropped, and each value is everything after the first =. So
        // A=1;B;C=x=y sets A to 1, B to the empty string and C to x=y.
        for (String setting : split(settings, true, ";", true)) {
            int eq = setting.indexOf('=');
            String name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
            if (overwrite || bag.get(name) == null) {
                bag.set(name, eq < 0 ? "" : setting.substring(eq + 1).trim());
            }
        }
    }

    /** Base64 text to bytes. */
    public static byte[] toBytes(String base64) {
        // The MIME decoder skips line breaks and any other characters outside the Base64 alphabet
        // instead of failing on them.
        return base64 == null ? null : Base64.getMimeDecoder().decode(base64);
    }

    public static String base64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static String base64(String text) {
        return base64(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String bytesToString(byte[] data) {
        // ISO-8859-1 maps each byte to one char from 0 to 255, so the text keeps every byte.
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    public static boolean isNumeric(String s) {
        try {
            // A null argument throws NullPointerException, which is caught here as a
            // RuntimeException, so null gives false; NaN and Infinity parse and give true.
            Double.parseDouble(s.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static double toDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
