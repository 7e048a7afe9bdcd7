package MelraRel;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * One AMQP 1.0 value: its descriptor, if described, its format code and the bytes after the
 * format code and size. Lists and maps give their items through getElements.
 */
class ValueNode {
    static final ValueNode NULL = new ValueNode(0x40, new byte[0]);

    /** Widths of the fixed-width format codes 0x4_ to 0x9_. */
    private static final int[] FIXED = {0, 1, 2, 4, 8, 16};

    private ValueNode tag = null;
    private int typeCode = 0x40;
    private byte[] body = new byte[0];

    public ValueNode() {
    }

    public ValueNode(int typeCode, byte[] body) {
        this.typeCode = typeCode;
        this.body = body;
    }

    /**
     * An integer of the given width, big-endian.
     */
    static ValueNode number(int typeCode, long value, int width) {
        byte[] bytes = new byte[width];
        for (int i = 0; i < width; i++) {
            bytes[i] = (byte) (value >> (8 * (width - 1 - i)));
        }
        return new ValueNode(typeCode, bytes);
    }

    /**
     * A list (0xC0) or map (0xC1) of the items, in the 32-bit form (0xD0, 0xD1) when the 8-bit
     * one cannot hold them.
     */
    static ValueNode compound(ValueNode descriptor, int typeCode, List<ValueNode> items) {
        ByteAccumulator content = new ByteAccumulator();
        for (ValueNode item : items) {
            content.append(item.toBytes());
        }
        ByteAccumulator output = new ByteAccumulator();
        if (content.size() < 255 && items.size() < 256) {
            output.write(items.size());
        } else {
            typeCode += 0x10;
            output.writeInt(items.size());
        }
        output.append(content.toByteArray());
        ValueNode node = new ValueNode(typeCode, output.toByteArray());
        node.tag = descriptor;
        return node;
    }

    public void read(ByteAccumulator input) {
        typeCode = input.readByte() & 0xff;
        if (typeCode == 0x00) {
            tag = new ValueNode();
            tag.read(input);
            typeCode = input.readByte() & 0xff;
        }
        int width = typeCode >> 4;
        if (width < 4) {
            throw new DriverException(601, "Malformed data.");
        }
        // 0xA_, 0xC_ and 0xE_ carry a one-byte size, 0xB_, 0xD_ and 0xF_ a four-byte size
        int size = width < 0xA ? FIXED[width - 4]
                : width % 2 == 0 ? input.readByte() & 0xff : input.readInt();
        body = input.readBytes(size);
    }

    public byte[] toBytes() {
        ByteAccumulator output = new ByteAccumulator();
        if (tag != null) {
            output.write(0x00);
            output.append(tag.toBytes());
        }
        output.write(typeCode);
        int width = typeCode >> 4;
        if (width >= 0xA && width % 2 == 0) {
            output.write(body.length);
        } else if (width >= 0xA) {
            output.writeInt(body.length);
        }
        output.append(body);
        return output.toByteArray();
    }

    public ValueNode copy() {
        ValueNode node = new ValueNode(typeCode, body);
        node.tag = tag;
        return node;
    }

    /**
     * The descriptor; the null value when there is none.
     */
    public ValueNode getTag() {
        return tag == null ? NULL : tag;
    }

    public int getTypeCode() {
        return typeCode;
    }

    /**
     * The items of a list or map (a map's keys and values alternate).
     */
    public Vector<ValueNode> getElements() {
        Vector<ValueNode> items = new Vector<ValueNode>();
        if (typeCode == 0x45) {
            return items;
        }
        ByteAccumulator input = new ByteAccumulator(body);
        int count = typeCode >> 4 == 0xC ? input.readByte() & 0xff : input.readInt();
        for (int i = 0; i < count; i++) {
            ValueNode item = new ValueNode();
            item.read(input);
            items.add(item);
        }
        return items;
    }

    public boolean isNull() {
        return typeCode == 0x40;
    }

    public boolean isBoolean() {
        return typeCode == 0x41 || typeCode == 0x42 || typeCode == 0x56;
    }

    public boolean isByte() {
        return typeCode == 0x51;
    }

    /** short, and ubyte (which a short holds) */
    public boolean isShort() {
        return typeCode == 0x61 || typeCode == 0x50;
    }

    /** int, and ushort (which an int holds) */
    public boolean isInt() {
        return typeCode == 0x71 || typeCode == 0x54 || typeCode == 0x60;
    }

    /** long, and uint and ulong (a ulong over 2^63 comes back negative) */
    public boolean isLong() {
        switch (typeCode) {
        case 0x81: case 0x55: case 0x70: case 0x52: case 0x43: case 0x80: case 0x53: case 0x44:
            return true;
        }
        return false;
    }

    public boolean isFloat() {
        return typeCode == 0x72;
    }

    public boolean isDouble() {
        return typeCode == 0x82;
    }

    public boolean isDecimal() {
        return typeCode == 0x74 || typeCode == 0x84 || typeCode == 0x94;
    }

    /** AMQP 1.0 has no date type, only timestamps. */
    public boolean isDate() {
        return false;
    }

    public boolean isTimestamp() {
        return typeCode == 0x83;
    }

    public boolean getBoolean() {
        return typeCode == 0x41 || typeCode == 0x56 && body[0] != 0;
    }

    public byte getByte() {
        return (byte) getLong();
    }

    public short getShort() {
        return (short) getLong();
    }

    public int getInt() {
        return (int) getLong();
    }

    /**
     * The body as a big-endian number, sign-extended for byte, short, int, long, their small
     * forms and timestamp.
     */
    public long getLong() {
        long value = 0;
        for (byte b : body) {
            value = value << 8 | b & 0xff;
        }
        int shift = 64 - 8 * body.length;
        switch (typeCode) {
        case 0x51: case 0x54: case 0x55: case 0x61: case 0x71:
            return value << shift >> shift;
        }
        return value;
    }

    public float getFloat() {
        return Float.intBitsToFloat((int) getLong());
    }

    public double getDouble() {
        return Double.longBitsToDouble(getLong());
    }

    /**
     * decimal32, decimal64 and decimal128 in IEEE 754-2008's binary integer decimal encoding.
     */
    public BigDecimal getDecimal() {
        int bits = body.length * 8;
        int exponentBits = bits == 32 ? 8 : bits == 64 ? 10 : 14;
        int bias = bits == 32 ? 101 : bits == 64 ? 398 : 6176;
        BigInteger value = new BigInteger(1, body);
        // after the sign, "11" moves the exponent two bits down and puts 100 before the coefficient
        int coefficientBits = bits - 1 - exponentBits;
        BigInteger implied = BigInteger.ZERO;
        if (value.testBit(bits - 2) && value.testBit(bits - 3)) {
            coefficientBits -= 2;
            implied = BigInteger.ONE.shiftLeft(coefficientBits + 2);
        }
        int exponent = value.shiftRight(coefficientBits).intValue() & ((1 << exponentBits) - 1);
        BigInteger coefficient = value.and(BigInteger.ONE.shiftLeft(coefficientBits).subtract(BigInteger.ONE)).or(implied);
        BigDecimal result = new BigDecimal(coefficient, bias - exponent);
        return value.testBit(bits - 1) ? result.negate() : result;
    }

    public Date getDate() {
        return new Date(getLong());
    }

    public Instant getTimestamp() {
        return Instant.ofEpochMilli(getLong());
    }

    /**
     * The text of a string (UTF-8) or symbol (ASCII); other kinds give 202.
     */
    public String getString() {
        if (typeCode == 0xA1 || typeCode == 0xB1) {
            return new String(body, StandardCharsets.UTF_8);
        }
        if (typeCode == 0xA3 || typeCode == 0xB3) {
            return new String(body, StandardCharsets.US_ASCII);
        }
        throw new DriverException(202, "Invalid value type.");
    }
}
