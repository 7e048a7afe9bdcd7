package MelraRel;

/** Big-endian reading of integers from bytes. */
class BigEndian {
    /**
     * Reads length bytes from offset as one unsigned big-endian number.
     */
    public static int readUnsigned(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = offset; i < offset + length; i++) {
            value = value << 8 | data[i] & 0xff;
        }
        return value;
    }
}
