/*
 * Converts loosely typed values into Java and driver types through a DataConverter. Most typed
 * getters return def for null and parse String input with parseValue and the matching
 * java.sql.Types code. Where they check for it, they return an already matching boxed value
 * directly; anything else goes to the converter's to-methods. getObject dispatches on a Types
 * code, mostly to the converter's own getters. The converter is created from DataConverter.FACTORY
 * on first use and reused after that.
 */
package MelraRel;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Types;

public class ObjectValueConverter implements ValueConverter {
    /**
     * Null until first needed; defaultConverter fills it in and keeps it for the life of this
     * object.
     */
    private DataConverter converter;

    public ObjectValueConverter() {
        this(null);
    }

    public ObjectValueConverter(DataConverter converter) {
        this.converter = converter;
    }

    /**
     * def applies only to null input or a string that parses to null. Other values go straight to
     * toBigDecimal with -1.
     */
    @Override
    public BigDecimal getBigDecimal(Object value, BigDecimal def)
            throws Exception {
        if (value == null) {
            return def;
        } else
            if (value instanceof String) {
            value = defaultConverter().parseValue(value.toString(), Types.DECIMAL, -1);
            return value == null ? def : (BigDecimal) value;
        }

        return defaultConverter().toBigDecimal(value, -1);
    }

    @Override
    public double getDouble(Object value, double def)
            throws Exception {
        if (value == null) {
            return def;
        } else
            if (value instanceof String) {
            value = defaultConverter().parseValue(value.toString(), Types.DOUBLE, 0);
            return value == null ? def : ((Double) value).doubleValue();
        }

        return defaultConverter().toDouble(value, 0);
    }

    public float getFloat(Object value, float def) throws Exception {
        if (value == null) {
            return def;
        } else
            if (value instanceof String) {
            value = defaultConverter().parseValue(value.toString(), Types.FLOAT, 0);
            return value == null ? def : ((Float) value).floatValue();
        }

        return defaultConverter().toFloat(value, 0);
    }

    /**
     * Example: "42" is parsed with Types.INTEGER to 42, and a string that parses to null gives
     * def. An Integer returns directly, while any other type, such as a Long, goes to toInt.
     */
    @Override
    public int getInt(Object value, int def) throws Exception {
        if (value == null) {
            return def;
        } else
            if (value instanceof String) {
            value = defaultConverter().parseValue(value.toString(), Types.INTEGER, 0);
            return (value == null ? def : ((Integer) value).intValue());
        } else
            if (value instanceof Integer) {
            return ((Integer) value).intValue();
        }

        return defaultConverter().toInt(value);
    }

    @Override
    public long getLong(Object value, long def) throws Exception {
        if (value == null) {
            return def;
        } else
            if (value instanceof String) {
            value = defaultConverter().parseValue(value.toString(), Types.BIGINT, 0);
            return (value == null ? def : ((Long) value).longValue());
        } else
            if (value instanceof Long) {
            return ((Long) value).longValue();
        }

        return defaultConverter().toLong(value);
    }

    public short getShort(Object value, short def)
            throws Exception {
        if (value == null) {
            return def;
        } else
            if (value instanceof String) {
            value = defaultConverter()
                    .parseValue((String) value, Types.SMALLINT, 0);
            return (value == null ? def : ((Short) value).shortValue());
        } else
            if (value instanceof Short) {
            return ((Short) value).shortValue();
        }

        return defaultConverter().toShort(value);
    }

    public byte getByte(Object value, byte def)
            throws Exception {
        if (value == null) {
            return def;
        } else
            if (value instanceof String) {
            value = defaultConverter().parseValue(value.toString(), Types.TINYINT, 0);
            return (value == null ? def : ((Byte) value).byteValue());
        } else
            if (value instanceof Byte) {
            return ((Byte) value).byteValue();
        }

        return defaultConverter().toByte(value);
    }

    /**
     * Null and every other value go straight to toBytes with the character set and def, so null
     * handling is left to the converter.
     */
    @Override
    public byte[] getBytes(Object value, Charset characterSet,
            byte[] def) throws Exception {
        return defaultConverter().toBytes(value, characterSet,
                def);
    }

    @Override
    public boolean getBoolean(Object value, boolean def)
            throws Exception {
        if (value == null) {
            return def;
        } else
            if (value instanceof String) {
            value = defaultConverter().parseValue(value.toString(), Types.BOOLEAN, 0);
            return (value == null ? def : ((Boolean) value).booleanValue());
        } else
            if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }

        return defaultConverter().toBoolean(value);
    }

    /**
     * Null input is also passed to toDateTime along with def, and a null result from it is
     * replaced by def.
     */
    @Override
    public DateTime getDateTime(Object value, DateTime def)
            throws Exception {
        value = defaultConverter().toDateTime(value, def);
        return value == null ? def : (DateTime) value;
    }

    /**
     * A DateTime input comes back as a new DateTime object built from its date, time and zone; any
     * other value is parsed from its toString text.
     */
    public DateTime convertDateTime(Object value, DateTime def)
            throws Exception {
        if (value == null) {
            return def;
        } else
            if (value instanceof DateTime) {
            DateTime tmp = (DateTime) value;
            return new DateTime(tmp.getDate(), tmp.getTime(), tmp.getZone());
        }

        return defaultConverter().parseDateTime(value.toString());
    }

    /**
     * def is used only for null. Strings return unchanged without touching the converter, and
     * other values go through toText.
     */
    @Override
    public String getString(Object value, String def)
            throws Exception {
        if (value == null) {
            return def;
        } else
            if (value instanceof String) {
            return (String) value;
        }

        return defaultConverter().toText(value);
    }

    /**
     * Only null input returns def; for other input, the fixed defaults of 0, false or null passed
     * to the converter's getters apply instead. VARCHAR uses this class's getString. Codes 5000 to
     * 5003 go to convert with the value as is, and any unlisted code converts the value's toText
     * form.
     */
    @Override
    public Object getObject(Object value, int type,
            int scaleOrLength, Object def) throws Exception {
        if (value == null) {
            return def;
        }

        switch (type) {
            case Types.INTEGER:
                return defaultConverter().getInt(value, 0);

            case Types.TINYINT:
                return defaultConverter().getByte(value, (byte) 0);

            case Types.BIGINT:
                return defaultConverter().getLong(value, 0L);

            case Types.SMALLINT:
                return defaultConverter().getShort(value, (short) 0);

            case Types.BOOLEAN:
                return defaultConverter().getBoolean(value, false);

            case Types.TIMESTAMP:
                return defaultConverter().toDateTime(value, null);

            case Types.DOUBLE:
                return defaultConverter().getDouble(value, 0.0D);

            case Types.FLOAT:
                return defaultConverter().getFloat(value, 0.0F);

            case Types.TIME:
                return defaultConverter().getTime(value, null);

            case Types.VARCHAR:
                return getString(value, null);

            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.BLOB:
                return defaultConverter().getBytes(value, null);

            case 5003:
            case 5002:
            case 5001:
            case 5000:
                return defaultConverter().convert(value, type, scaleOrLength);

            default:
                return (defaultConverter().convert(defaultConverter()
                        .toText(value),
                        type, scaleOrLength));
        }
    }

    /**
     * Creates the converter lazily on first call, which is what lets the no-argument constructor
     * pass null.
     */
    private DataConverter defaultConverter() {
        if (converter == null) {
            converter = DataConverter.FACTORY.create();
        }

        return converter;
    }
}
