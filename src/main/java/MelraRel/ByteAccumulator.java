/*
 * Appends bytes with ByteArrayOutputStream's write and reads them back big-endian from its own
 * position in the same buf, up to count. rewind restarts reading at zero; a read past count throws
 * DriverException 601.
 */
package MelraRel;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * One byte buffer that is both written (appended to) and read (from a read position, big-endian).
 */
class ByteAccumulator extends ByteArrayOutputStream {
    private int position = 0;

    public ByteAccumulator() {
    }

    public ByteAccumulator(byte[] data) {
        append(data);
    }

    public void append(byte[] data) {
        write(data, 0, data.length);
    }

    public void writeShort(int value) {
        // Writes the high byte, then the low one, and write keeps only the low 8 bits of each, so
        // 0x1234 gives 0x12, 0x34.
        write(value >> 8);
        write(value);
    }

    public void writeInt(int value) {
        writeShort(value >> 16);
        writeShort(value);
    }

    /**
     * Overwrites the 4 bytes at offset with the low 32 bits of value.
     */
    public void putInt(int offset, long value) {
        for (int i = 0; i < 4; i++) {
            buf[offset + i] = (byte) (value >> (24 - 8 * i));
        }
    }

    public void rewind() {
        position = 0;
    }

    public int position() {
        return position;
    }

    public int available() {
        return count - position;
    }

    public byte[] readBytes(int length) {
        if (length > available()) {
            throw new DriverException(601, "Malformed data.");
        }
        byte[] data = Arrays.copyOfRange(buf, position, position + length);
        position += length;
        return data;
    }

    public int readByte() {
        return readBytes(1)[0];
    }

    public int readShort() {
        // The high byte keeps its sign and the low byte is masked, then the cast sign-extends from
        // 16 bits, so bytes 0xFF, 0xFE give -2.
        return (short) (readByte() << 8 | readByte() & 0xff);
    }

    public int readInt() {
        // The low half is masked to 16 bits so that its sign cannot spread into the high half.
        return readShort() << 16 | readShort() & 0xffff;
    }
}
