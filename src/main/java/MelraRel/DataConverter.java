package MelraRel;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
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

    public static final Factory FACTORY = DataConverter::new;

    /** Parses text as the type; empty text gives null. */
    public Object parseValue(String text, int type, int scale) {
        String s = text.trim();
        if (s.isEmpty() && type != 12) {
            return null;
        }
        switch (type) {
            case 4: return Integer.valueOf(s);
            case -5: return Long.valueOf(s);
            case 5: return Short.valueOf(s);
            case -6: return Byte.valueOf(s);
            case 16: return Boolean.valueOf(s.equalsIgnoreCase("true") || s.equals("1"));
            case 8: return Double.valueOf(s);
            case 6: return Float.valueOf(s);
            case 3: return toBigDecimal(new BigDecimal(s), scale);
            case 91:
            case 93: return parseDateTime(s);
            case 92: return LocalTime.parse(s);
            case -2:
            case -3:
            case -4:
            case 2004: return text.getBytes(StandardCharsets.UTF_8);
            default: return text;
        }
    }

    public DateTime parseDateTime(String text) {
        return DateTime.parse(text, "UTC");
    }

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
        BigDecimal d = value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(number(value).toString());
        return scale >= 0 ? d.setScale(scale, java.math.RoundingMode.HALF_UP) : d;
    }

    public double toDouble(Object value, int scale) {
        return number(value).doubleValue();
    }

    public float toFloat(Object value, int scale) {
        return number(value).floatValue();
    }

    public int toInt(Object value) {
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
        return value instanceof Number ? ((Number) value).doubleValue() != 0 : (Boolean) parseValue(toText(value), 16, 0);
    }

    public byte[] toBytes(Object value, Charset charset, byte[] def) {
        if (value == null) {
            return def;
        }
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
        return parseDateTime(toText(value));
    }

    /** Null or empty text, which parseValue reads as null. */
    private boolean isEmpty(Object value) {
        return value == null || value instanceof String && ((String) value).trim().isEmpty();
    }

    public String toText(Object value) {
        if (value instanceof byte[]) {
            return StringUtil.base64((byte[]) value);
        }
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value);
    }

    public int getInt(Object value, int def) {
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
        return value instanceof String ? (LocalTime) parseValue((String) value, 92, 0) : toDateTime(value, null).getTime();
    }

    public byte[] getBytes(Object value, byte[] def) {
        return toBytes(value, StandardCharsets.UTF_8, def);
    }

    /** Converts a value to the type; text is parsed, other values converted by kind. */
    public Object convert(Object value, int type, int scale) {
        if (value == null || value instanceof String) {
            return value == null ? null : parseValue((String) value, type, scale);
        }
        switch (type) {
            case 4: return toInt(value);
            case -5: return toLong(value);
            case 5: return toShort(value);
            case -6: return toByte(value);
            case 16: return toBoolean(value);
            case 8: return toDouble(value, scale);
            case 6: return toFloat(value, scale);
            case 3: return toBigDecimal(value, scale);
            case 91:
            case 93: return toDateTime(value, null);
            case 12: return toText(value);
            default: return value;
        }
    }
}
