package MelraRel;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An AMQP described list (or map): the descriptor, the format code and the fields by slot. The
 * frame attributes (open, begin, ...) and the message's list sections are such records.
 */
class RecordBase {
    private ValueNode descriptor = ValueNode.NULL;
    private int typeCode = 0xC0;
    private final Vector<ValueNode> values = new Vector<ValueNode>();

    public void read(ByteAccumulator input) {
        ValueNode node = new ValueNode();
        node.read(input);
        load(node);
    }

    public void load(ValueNode node) {
        descriptor = node.getTag();
        // keep the 8-bit code (0xC0 list, 0xC1 map); list0 (0x45) is an empty list
        typeCode = node.getTypeCode() == 0x45 ? 0xC0 : node.getTypeCode() & ~0x10;
        values.clear();
        values.addAll(node.getElements());
    }

    public void load(RecordBase other) {
        descriptor = other.descriptor;
        typeCode = other.typeCode;
        values.clear();
        values.addAll(other.values);
    }

    public byte[] toBytes() {
        return ValueNode.compound(descriptor, typeCode, values).toBytes();
    }

    public ValueNode getDescriptor() {
        return descriptor;
    }

    public void setHeader(ValueNode descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * The format code: 0xC0 for a list, 0xC1 for a map.
     */
    public void setTag(int typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * 0 here; records that carry a timestamp override this.
     */
    public long getTimestamp() {
        return 0L;
    }

    public int size() {
        return values.size();
    }

    /**
     * The value in the slot, or null past the last one.
     */
    public ValueNode getValue(int slot) {
        return slot < values.size() ? values.get(slot) : null;
    }

    /**
     * Sets the slot; any slots before it that were never set hold the null value.
     */
    public void setValue(ValueNode value, int slot) {
        while (values.size() <= slot) {
            values.add(ValueNode.NULL);
        }
        values.set(slot, value);
    }

    /** A string (str8 or str32); null gives the null value. */
    static ValueNode encodeString(String value) {
        if (value == null) {
            return ValueNode.NULL;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        return new ValueNode(bytes.length < 256 ? 0xA1 : 0xB1, bytes);
    }

    /** A uint (the 32-bit unsigned fields), in its shortest form. */
    static ValueNode encodeLong(long value) {
        return value == 0 ? ValueNode.number(0x43, 0, 0)
                : value > 0 && value < 256 ? ValueNode.number(0x52, value, 1)
                : ValueNode.number(0x70, value, 4);
    }

    /** A ushort. */
    static ValueNode encodeInt(int value) {
        return ValueNode.number(0x60, value, 2);
    }

    /** A ulong (descriptor codes), in its shortest form. */
    static ValueNode encodeSize(long value) {
        return value == 0 ? ValueNode.number(0x44, 0, 0)
                : value > 0 && value < 256 ? ValueNode.number(0x53, value, 1)
                : ValueNode.number(0x80, value, 8);
    }

    static long readLong(ValueNode value, long defaultValue) {
        return value == null || value.isNull() ? defaultValue : value.getLong();
    }

    static int readInt(ValueNode value, int defaultValue) {
        return value == null || value.isNull() ? defaultValue : value.getInt();
    }

    /**
     * A map as key text to value; empty when absent.
     */
    static Hashtable readTable(ValueNode value) {
        Hashtable<String, ValueNode> table = new Hashtable<String, ValueNode>();
        if (value != null && !value.isNull()) {
            Vector<ValueNode> items = value.getElements();
            for (int i = 0; i + 1 < items.size(); i += 2) {
                table.put(items.get(i).getString(), items.get(i + 1));
            }
        }
        return table;
    }
}
