package MelraRel;

import java.util.Arrays;

/**
 * The input buffer Frame.parse reads frames from: received bytes are appended, size() counts them,
 * peek(offset, length) copies some without removing them and remove(offset, length) removes them.
 */
class InputBuffer {
    private byte[] data = new byte[0];

    public void append(byte[] bytes) {
        byte[] joined = Arrays.copyOf(data, data.length + bytes.length);
        System.arraycopy(bytes, 0, joined, data.length, bytes.length);
        data = joined;
    }

    public int size() {
        return data.length;
    }

    public byte[] peek(int offset, int length) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    public void remove(int offset, int length) {
        byte[] rest = new byte[data.length - length];
        System.arraycopy(data, 0, rest, 0, offset);
        System.arraycopy(data, offset + length, rest, offset, rest.length - offset);
        data = rest;
    }
}
