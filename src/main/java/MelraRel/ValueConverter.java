/*
 * Each getter turns an arbitrary value into one Java type, given a default def, and may throw any
 * Exception; the statics need no converter instance.
 */
package MelraRel;

import java.math.BigDecimal;
import java.nio.charset.Charset;

/** Typed conversion of values; the statics convert through the default converter. */
public interface ValueConverter {
    BigDecimal getBigDecimal(Object value, BigDecimal def) throws Exception;

    double getDouble(Object value, double def) throws Exception;

    int getInt(Object value, int def) throws Exception;

    long getLong(Object value, long def) throws Exception;

    byte[] getBytes(Object value, Charset characterSet, byte[] def) throws Exception;

    boolean getBoolean(Object value, boolean def) throws Exception;

    DateTime getDateTime(Object value, DateTime def) throws Exception;

    String getString(Object value, String def) throws Exception;

    Object getObject(Object value, int type, int scaleOrLength, Object def) throws Exception;

    static String asString(Object value, String def) throws Exception {
        // Text conversion goes straight to Convert.toText and passes def through.
        return Convert.toText(value, def);
    }

    /** A date-time; text without an offset is read in the calendar's zone. */
    static DateTime toDateTime(Object value, CalendarInfo calendar) throws Exception {
        // Only text is read in the calendar's zone, so calendar must be non-null for strings; any
        // other value ignores it.
        if (value instanceof String) {
            return DateTime.parse((String) value, calendar.getZone().getId());
        }
        // Non-text values convert with a null default.
        return Convert.toDateTime(value, null);
    }
}
