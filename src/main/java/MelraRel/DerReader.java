package MelraRel;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Stack;

/**
 * Reads DER elements (one-byte tags, short or long form lengths) from a byte array. Constructed
 * elements are entered with open or beginSequence and left with endSequence; hasMore tells
 * whether the one entered has elements left.
 */
class DerReader {
    private final byte[] data;
    private int position = 0;
    private final Stack<Integer> ends = new Stack<Integer>();

    public DerReader(byte[] data) {
        this.data = data;
    }

    public int peekTag() {
        return data[position] & 0xff;
    }

    public int readTag() {
        return data[position++] & 0xff;
    }

    /**
     * Reads a length and the content it counts; the tag has been read.
     */
    public byte[] readValue() {
        int length = readLength();
        byte[] content = Arrays.copyOfRange(data, position, position + length);
        position += length;
        return content;
    }

    /**
     * Reads an element with the given tag and returns its content.
     */
    public byte[] readContent(int tag) {
        expect(tag);
        return readValue();
    }

    public String readString() {
        return new String(readContent(0x0C), StandardCharsets.UTF_8);
    }

    public byte[] readBytes() {
        return readContent(0x04);
    }

    /**
     * Enters the constructed element with the given tag.
     */
    public void open(int tag) {
        expect(tag);
        int length = readLength();
        ends.push(position + length);
    }

    public void beginSequence() {
        open(0x30);
    }

    /**
     * Leaves the element entered last, skipping what was not read of it.
     */
    public void endSequence() {
        position = ends.pop();
    }

    public boolean hasMore() {
        return position < (ends.isEmpty() ? data.length : ends.peek());
    }

    private int readLength() {
        int length = data[position++] & 0xff;
        if (length > 0x80) {
            int count = length - 0x80;
            for (length = 0; count > 0; count--) {
                length = length << 8 | data[position++] & 0xff;
            }
        }
        if (length > data.length - position) {
            throw new CodecException(601, "Malformed data.");
        }
        return length;
    }

    private void expect(int tag) {
        if (readTag() != tag) {
            throw new CodecException(601, "Malformed data.");
        }
    }
}
