package MelraRel;

import java.util.Arrays;

/**
 * A DER element read from bytes that may stop short. decode returns the position reached and
 * complete tells whether the whole element was read. In its plain form a record holds the
 * content of its element.
 */
class EncodedRecord {
    protected int tag;
    public byte[] content = Constants.EMPTY_BYTES;
    public boolean complete = false;
    private int end;

    public void writeTo(OutputBuffer buffer) throws ComponentException {
        buffer.writeElement(tag, content);
    }

    /**
     * Reads the tag and length, then the content through readFrom. Returns the position after
     * the element, or, when it is not all there, that of its first part that is not (offset
     * when none of it was read).
     */
    public int decode(byte[] data, int offset) {
        complete = false;
        if (data.length - offset < 2 || (data[offset] & 0xff) != tag) {
            return offset;
        }
        int position = offset + 1;
        int length = data[position++] & 0xff;
        if (length > 0x80) {
            int count = length - 0x80;
            if (data.length - position < count) {
                return offset;
            }
            for (length = 0; count > 0; count--) {
                length = length << 8 | data[position++] & 0xff;
            }
        }
        end = position + length;
        int reached = readFrom(data, position);
        return complete || reached > position ? reached : offset;
    }

    protected int readFrom(byte[] data, int offset) {
        if (end > data.length) {
            return offset;
        }
        content = Arrays.copyOfRange(data, offset, end);
        return readTrailer(data, end);
    }

    /**
     * Ends the element once its parts are read: it is complete when its end is in data.
     */
    protected int readTrailer(byte[] data, int position) {
        complete = end <= data.length;
        return complete ? end : position;
    }
}
