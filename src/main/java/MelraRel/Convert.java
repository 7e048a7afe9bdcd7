/*
 * Static helpers that pass each conversion, along with its default, to one shared
 * ObjectValueConverter.
 */
package MelraRel;

/** Static conversions over the default value converter. */
public class Convert {
    /**
     * A single instance is shared by every static call.
     */
    static final ValueConverter DEFAULT = new ObjectValueConverter();

    public static String toText(Object value, String def) throws Exception {
        return DEFAULT.getString(value, def);
    }

    public static int toInt(Object value, int def) throws Exception {
        return DEFAULT.getInt(value, def);
    }

    public static double toDouble(Object value, double def) throws Exception {
        return DEFAULT.getDouble(value, def);
    }

    public static DateTime toDateTime(Object value, DateTime def) throws Exception {
        return DEFAULT.getDateTime(value, def);
    }
}
