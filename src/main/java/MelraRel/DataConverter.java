/*
 * Converts values between text, numbers, booleans, DateTime, LocalTime and bytes, keyed by JDBC
 * type codes. Text goes through parseValue; other objects are reduced to a Number by number() and
 * then narrowed, or are rendered with toText. The get* methods return a default for null or blank
 * input, while the to* methods expect a value. convert chooses between parsing and conversion by
 * whether the value is a String.
 */
package MelraRel;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.time.LocalTime;
import java.util.Date;

/**
 * Converts between text, numbers, booleans, DateTime and bytes. Types are JDBC type codes: 4 int,
 * -5 bigint, 5 smallint, -6 tinyint, 16 boolean, 8 double, 6 float, 3 decimal, 91 date, 92 time,
 * 93 timestamp, 12 varchar, -2/-3/-4/2004 binary.
 */
public class DataConverter {
    public interface Factory {
        DataConverter create();
    }

    /**
     * This is a reference to the no-argument constructor, so each create call returns a new
     * converter.
     */
    public static final Factory FACTORY = DataConverter::new;

    /** Parses text as the type; empty text gives null. */
    public Object parseValue(String text, int type, int scale) {
        // Trimming keeps surrounding blanks from breaking number parsing. The binary and default
        // branches still use the untrimmed text.
        String s = text.trim();
        // Blank text is null for every type except VARCHAR, which falls to the default branch and
        // returns the text as given, so "  " stays "  ".
        if (s.isEmpty() && type != Types.VARCHAR) {
            return null;
        }
        switch (type) {
            // The integer parsers throw NumberFormatException on text such as "12a" and on values
            // out of range, such as "300" for TINYINT.
            case Types.INTEGER: return Integer.valueOf(s);
            case Types.BIGINT: return Long.valueOf(s);
            case Types.SMALLINT: return Short.valueOf(s);
            case Types.TINYINT: return Byte.valueOf(s);
            // Only "true" in any case, or "1", gives true; "yes" or "2" give false.
            case Types.BOOLEAN: return Boolean.valueOf(s.equalsIgnoreCase("true") || s.equals("1"));
            case Types.DOUBLE: return Double.valueOf(s);
            case Types.FLOAT: return Float.valueOf(s);
            // Decimal text is rounded half-up to the scale, so "1.235" at scale 2 gives 1.24; a
            // negative scale keeps every digit.
            case Types.DECIMAL: return toBigDecimal(new BigDecimal(s), scale);
            case Types.DATE:
            // Dates and timestamps are both parsed as a DateTime in UTC.
            case Types.TIMESTAMP: return parseDateTime(s);
            case Types.TIME: return LocalTime.parse(s);
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            // Binary types take the UTF-8 bytes of the text; the text is not decoded.
            case Types.BLOB: return text.getBytes(StandardCharsets.UTF_8);
            default: return text;
        }
    }

    public DateTime parseDateTime(String text) {
        return DateTime.parse(text, "UTC");
    }

    /**
     * Booleans become 1 or 0. Any other value that is not a Number is parsed from its text as a
     * BigDecimal, which throws NumberFormatException for text that is not numeric.
     */
    private Number number(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return new BigDecimal(toText(value).trim());
    }

    public BigDecimal toBigDecimal(Object value, int scale) {
        // Values that are not already BigDecimal go through their string form, so the double 0.1
        // becomes exactly 0.1 rather than its binary expansion.
        BigDecimal d = value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(number(value).toString());
        return scale >= 0 ? d.setScale(scale, java.math.RoundingMode.HALF_UP) : d;
    }

    /**
     * scale is not used; the number is read as a double as it stands.
     */
    public double toDouble(Object value, int scale) {
        return number(value).doubleValue();
    }

    public float toFloat(Object value, int scale) {
        return number(value).floatValue();
    }

    public int toInt(Object value) {
        // Narrowing follows Number.intValue, so 3.9 gives 3.
        return number(value).intValue();
    }

    public long toLong(Object value) {
        return number(value).longValue();
    }

    public short toShort(Object value) {
        return number(value).shortValue();
    }

    public byte toByte(Object value) {
        return number(value).byteValue();
    }

    public boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Numbers are true when they are not zero; other values are read from their text, so "1"
        // or "TRUE" gives true.
        return value instanceof Number ? ((Number) value).doubleValue() != 0 : (Boolean) parseValue(toText(value), Types.BOOLEAN, 0);
    }

    public byte[] toBytes(Object value, Charset charset, byte[] def) {
        if (value == null) {
            return def;
        }
        // A byte array is returned as the same array; other values are encoded from their text in
        // the given charset.
        return value instanceof byte[] ? (byte[]) value : toText(value).getBytes(charset);
    }

    public DateTime toDateTime(Object value, DateTime def) {
        if (value == null) {
            return def;
        } else if (value instanceof DateTime) {
            return (DateTime) value;
        } else if (value instanceof Date) {
            return new DateTime((Date) value);
        }
        // Any other value is parsed from its text in UTC, whereas a java.util.Date keeps the
        // default zone's clock time.
        return parseDateTime(toText(value));
    }

    /** Null or empty text, which parseValue reads as null. */
    private boolean isEmpty(Object value) {
        // Blank means null or a String of only whitespace; a value of another type, such as an
        // empty byte array, is never blank.
        return value == null || value instanceof String && ((String) value).trim().isEmpty();
    }

    public String toText(Object value) {
        if (value instanceof byte[]) {
            return StringUtil.base64((byte[]) value);
        }
        // BigDecimal uses plain notation, so 1E+3 prints as 1000; null gives the text "null".
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value);
    }

    public int getInt(Object value, int def) {
        // Blank input gives def, so getInt(" ", 7) returns 7; other text must be numeric, or
        // number() throws.
        return isEmpty(value) ? def : toInt(value);
    }

    public byte getByte(Object value, byte def) {
        return isEmpty(value) ? def : toByte(value);
    }

    public long getLong(Object value, long def) {
        return isEmpty(value) ? def : toLong(value);
    }

    public short getShort(Object value, short def) {
        return isEmpty(value) ? def : toShort(value);
    }

    public boolean getBoolean(Object value, boolean def) {
        return isEmpty(value) ? def : toBoolean(value);
    }

    public double getDouble(Object value, double def) {
        return isEmpty(value) ? def : toDouble(value, 0);
    }

    public float getFloat(Object value, float def) {
        return isEmpty(value) ? def : toFloat(value, 0);
    }

    public LocalTime getTime(Object value, LocalTime def) {
        if (value == null) {
            return def;
        }
        if (value instanceof LocalTime) {
            return (LocalTime) value;
        }
        // Text is parsed as an ISO time such as "10:15:30"; other values are read as a DateTime
        // and its time of day is returned.
        return value instanceof String ? (LocalTime) parseValue((String) value, Types.TIME, 0) : toDateTime(value, null).getTime();
    }

    public byte[] getBytes(Object value, byte[] def) {
        return toBytes(value, StandardCharsets.UTF_8, def);
    }

    /** Converts a value to the type; text is parsed, other values converted by kind. */
    public Object convert(Object value, int type, int scale) {
        // Null stays null, and any String is parsed for the type, so blank text becomes null for
        // every type except VARCHAR.
        if (value == null || value instanceof String) {
            return value == null ? null : parseValue((String) value, type, scale);
        }
        switch (type) {
            case Types.INTEGER: return toInt(value);
            case Types.BIGINT: return toLong(value);
            case Types.SMALLINT: return toShort(value);
            case Types.TINYINT: return toByte(value);
            case Types.BOOLEAN: return toBoolean(value);
            case Types.DOUBLE: return toDouble(value, scale);
            case Types.FLOAT: return toFloat(value, scale);
            case Types.DECIMAL: return toBigDecimal(value, scale);
            case Types.DATE:
            // Date and timestamp targets both give a DateTime.
            case Types.TIMESTAMP: return toDateTime(value, null);
            case Types.VARCHAR: return toText(value);
            // Types without a case, including TIME and the binary types, return the value
            // unchanged.
            default: return value;
        }
    }
}
