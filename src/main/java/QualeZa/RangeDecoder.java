/*
 * Decodes a range-coded chunk held fully in memory: init checks the zero lead byte, loads the
 * 4-byte initial code and reads the rest of the chunk into buf. decodeBit updates an adaptive
 * probability per decoded bit, calling normalize to shift in a byte whenever the range drops below
 * 2^24. The bit-tree, reverse bit-tree and direct-bit methods build multi-bit values from
 * decodeBit or from fixed halving of the range, and isFinished reports whether every byte was used
 * and the code reached 0.
 */
package QualeZa;

import java.io.DataInputStream;
import java.io.IOException;
import org.tukaani.xz.CorruptedInputException;

public final class RangeDecoder extends org.tukaani.xz.rangecoder.RangeDecoder {
    private final byte[] buf;
    private int pos;
    private int end;
    private int range;
    private int code;

    public RangeDecoder(int bufferSize) {
        this.pos = 0;
        this.end = 0;
        this.range = 0;
        this.code = 0;
        // Five input bytes (the zero byte and the 4-byte code) never enter buf, so it holds
        // bufferSize - 5 bytes.
        this.buf = new byte[(bufferSize - 5)];
    }

    public void init(DataInputStream in, int origNumInputSize) throws IOException {
        // A chunk shorter than the 5 header bytes, or one whose first byte is not 0, is rejected.
        if (origNumInputSize < 5) {
            throw new CorruptedInputException();
        } else if (in.readUnsignedByte() != 0) {
            throw new CorruptedInputException();
        } else {
            this.code = in.readInt();
            // -1 is 0xFFFFFFFF, the full range when read as unsigned.
            this.range = -1;
            this.pos = 0;
            this.end = origNumInputSize - 5;
            in.readFully(this.buf, 0, this.end);
        }
    }

    public boolean withinBuffer() {
        // pos may equal end after normalize has consumed the last byte.
        return this.pos <= this.end;
    }

    public boolean isFinished() {
        return this.pos == this.end && this.code == 0;
    }

    // pulls in the next input byte once the range drops below 2^24
    public void normalize() throws IOException {
        // -16777216 is 0xFF000000, so the shift happens when the range's top byte is zero, e.g.
        // 0x00FFFFFF.
        if ((this.range & -16777216) == 0) {
            try {
                this.code = (this.code << 8) | (this.buf[this.pos++] & 255);
                this.range <<= 8;
            } catch (ArrayIndexOutOfBoundsException e) {
                // Reading past the buffer means truncated input and is reported as CorruptedInputException.
                throw new CorruptedInputException();
            }
        }
    }

    public int decodeBit(short[] probs, int index) throws IOException {
        int bit;
        normalize();
        int probVal = probs[index];
        // Probabilities are 11-bit values out of 2048, so bound is the share of the range given to
        // bit 0.
        int bound = (this.range >>> 11) * probVal;
        // unsigned comparison of code and bound
        if ((-2147483648 ^ this.code) < (-2147483648 ^ bound)) {
            this.range = bound;
            // On 0 the probability moves 1/32 of the way toward 2048 (1024 becomes 1056); on 1 it
            // drops by 1/32 (1024 becomes 992).
            probs[index] = (short) (probVal + ((2048 - probVal) >>> 5));
            bit = 0;
        } else {
            this.range -= bound;
            this.code -= bound;
            probs[index] = (short) (probVal - (probVal >>> 5));
            bit = 1;
        }
        return bit;
    }

    public int decodeBitTree(short[] probs) throws IOException {
        int symbol = 1;
        do {
            // probs.length must be a power of two; with length 8 three bits are read, ending at
            // symbol 8 to 15, which maps to 0 to 7.
            symbol = (symbol << 1) | decodeBit(probs, symbol);
        } while (symbol < probs.length);
        return symbol - probs.length;
    }

    public int decodeReverseBitTree(short[] probs) throws IOException {
        int symbol = 1;
        int i = 0;
        int result = 0;
        do {
            int bit = decodeBit(probs, symbol);
            symbol = (symbol << 1) | bit;
            // The first decoded bit lands in bit 0 of the result, so bits come out lowest first.
            result |= bit << i;
            i++;
        } while (symbol < probs.length);
        return result;
    }

    public int decodeDirectBits(int count) throws IOException {
        int result = 0;
        do {
            normalize();
            this.range >>>= 1;
            // t is the sign bit of code - range: t = 1 gives bit 0 and leaves code alone, t = 0
            // subtracts range and gives bit 1.
            int t = (this.code - this.range) >>> 31;
            this.code -= this.range & (t - 1);
            result = (result << 1) | (1 - t);
            count--;
        } while (count != 0);
        return result;
    }
}
