/*
 * Builds DER-encoded bytes in memory: writeElement emits a tag byte, a definite length and the
 * content. open pushes the current buffer and its tag onto two parallel stacks, so nested content
 * collects in a fresh buffer. close pops both and writes that content as one element into the
 * outer buffer. Calls to open and close must pair, and toByteArray returns only the current level.
 */
package MelraRel;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Stack;

/**
 * Writes DER elements. open(tag) starts a constructed element that close() ends; wrap(tag) puts
 * all that was written so far under one tag.
 */
class OutputBuffer {
    private ByteArrayOutputStream current = new ByteArrayOutputStream();
    private final Stack<ByteArrayOutputStream> outer = new Stack<ByteArrayOutputStream>();
    private final Stack<Integer> tags = new Stack<Integer>();

    public void write(byte[] data) {
        current.write(data, 0, data.length);
    }

    public void writeElement(int tag, byte[] content) {
        current.write(tag);
        int length = content.length;
        // Lengths of 128 or more use the long form: 0x80 plus the count of length bytes, then
        // those bytes big-endian, so 300 gives 0x82 0x01 0x2C.
        if (length >= 0x80) {
            int count = 0;
            for (int rest = length; rest > 0; rest >>= 8) {
                count++;
            }
            current.write(0x80 + count);
            for (int i = count - 1; i >= 0; i--) {
                current.write(length >> (8 * i));
            }
        } else {
            current.write(length);
        }
        write(content);
    }

    public void writeString(String value) {
        writeElement(0x0C, value.getBytes(StandardCharsets.UTF_8));
    }

    public void writeBytes(byte[] value) {
        writeElement(0x04, value);
    }

    public void open(int tag) {
        outer.push(current);
        tags.push(tag);
        current = new ByteArrayOutputStream();
    }

    public void close() {
        byte[] content = current.toByteArray();
        current = outer.pop();
        writeElement(tags.pop(), content);
    }

    public void wrap(int tag) {
        byte[] content = current.toByteArray();
        current.reset();
        writeElement(tag, content);
    }

    public byte[] toByteArray() {
        return current.toByteArray();
    }
}
