package MelraRel;

import java.math.BigDecimal;
import java.nio.charset.Charset;

/**
 * Converts arbitrary values to typed results through a DataConverter, created from
 * DataConverter.FACTORY on first use when none is given. A null value returns def. A string is
 * parsed, and def is used only when parsing yields null. Other values go to the converter, and def
 * is ignored.
 */
public class ObjectValueConverter implements ValueConverter {
    private DataConverter converter;

    public ObjectValueConverter() {
        this(null);
    }

    public ObjectValueConverter(DataConverter converter) {
        this.converter = converter;
    }

    @Override
    public BigDecimal getBigDecimal(Object value, BigDecimal def)
            throws Exception {
        if (value == null) {
            return def;
        } else
            if (value instanceof String) {
            // The type codes passed to parseValue match the cases in getObject, so both paths
            // yield the same boxed type.
            value = defaultConverter().parseValue(value.toString(), 3, -1);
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
            value = defaultConverter().parseValue(value.toString(), 8, 0);
            return value == null ? def : ((Double) value).doubleValue();
        }

        return defaultConverter().toDouble(value, 0);
    }

    public float getFloat(Object value, float def) throws Exception {
        if (value == null) {
            return def;
        } else
            if (value instanceof String) {
            value = defaultConverter().parseValue(value.toString(), 6, 0);
            return value == null ? def : ((Float) value).floatValue();
        }

        return defaultConverter().toFloat(value, 0);
    }

    @Override
    public int getInt(Object value, int def) throws Exception {
        if (value == null) {
            return def;
        } else
            if (value instanceof String) {
            value = defaultConverter().parseValue(value.toString(), 4, 0);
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
            value = defaultConverter().parseValue(value.toString(), -5, 0);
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
                    .parseValue((String) value, 5, 0);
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
            value = defaultConverter().parseValue(value.toString(), -6, 0);
            return (value == null ? def : ((Byte) value).byteValue());
        } else
            if (value instanceof Byte) {
            return ((Byte) value).byteValue();
        }

        return defaultConverter().toByte(value);
    }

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
            value = defaultConverter().parseValue(value.toString(), 16, 0);
            return (value == null ? def : ((Boolean) value).booleanValue());
        } else
            if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }

        return defaultConverter().toBoolean(value);
    }

    @Override
    public DateTime getDateTime(Object value, DateTime def)
            throws Exception {
        // Null is not short-circuited here; the converter receives def itself.
        value = defaultConverter().toDateTime(value, def);
        return value == null ? def : (DateTime) value;
    }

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
     * def applies only to a null value. Each case passes its own zero, false or null default to
     * the converter.
     */
    @Override
    public Object getObject(Object value, int type,
            int scaleOrLength, Object def) throws Exception {
        if (value == null) {
            return def;
        }

        switch (type) {
            case 4:
                return defaultConverter().getInt(value, 0);

            case -6:
                return defaultConverter().getByte(value, (byte) 0);

            case -5:
                return defaultConverter().getLong(value, 0L);

            case 5:
                return defaultConverter().getShort(value, (short) 0);

            case 16:
                return defaultConverter().getBoolean(value, false);

            case 93:
                return defaultConverter().toDateTime(value, null);

            case 8:
                return defaultConverter().getDouble(value, 0.0D);

            case 6:
                return defaultConverter().getFloat(value, 0.0F);

            case 92:
                return defaultConverter().getTime(value, null);

            // Strings go through getString, so string input comes back unchanged.
            case 12:
                return getString(value, null);

            case -4:
            case -3:
            case -2:
            case 2004:
                return defaultConverter().getBytes(value, null);

            // Codes 5000 to 5003 are converted directly; any unlisted code is converted from the
            // value's text form.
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
     * Created once on first use and reused for every later call.
     */
    private DataConverter defaultConverter() {
        if (converter == null) {
            converter = DataConverter.FACTORY.create();
        }

        return converter;
    }
}
