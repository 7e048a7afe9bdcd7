/*
 * Round-trips a fixed mix of symbols through RangeEncoder and RangeDecoder and checks the
 * encoder's price estimates and the decoder's rejection of bad input. Each of twenty rounds codes
 * fourteen adaptive bits, a symbol in an 8-entry bit tree (3 bits), a symbol in a 16-entry reverse
 * bit tree (4 bits) and 12 direct bits. The decoder starts from freshly initialised probabilities
 * and reads the symbols in the same order, so it adapts exactly as the encoder did.
 */
package QualeZa;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.tukaani.xz.CorruptedInputException;
import org.tukaani.xz.rangecoder.RangeCoder;

class RangeCoderTest {
    static final int[] BITS = {0, 0, 1, 0, 0, 0, 1, 1, 0, 0, 0, 0, 1, 0};

    static byte[] encode() throws Exception {
        RangeEncoder enc = new RangeEncoder(256);
        short[] probs = new short[2], tree = new short[8], rev = new short[16];
        RangeCoder.initProbs(probs);
        RangeCoder.initProbs(tree);
        RangeCoder.initProbs(rev);
        for (int round = 0; round < 20; round++) {
            // All fourteen bits adapt the single probability at index 1 of probs.
            for (int b : BITS) enc.encodeBit(probs, 1, b);
            enc.encodeBitTree(tree, round % 8);
            enc.encodeReverseBitTree(rev, 11);
            enc.encodeDirectBits(0x2A5 + round, 12);
        }
        // The size reported before flush must equal the byte count that flush returns.
        int expected = enc.getEncodedSize();
        assertEquals(expected, enc.flush());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        enc.writeTo(out);
        return out.toByteArray();
    }

    static RangeDecoder decoder(byte[] data, int size) throws Exception {
        RangeDecoder dec = new RangeDecoder(data.length);
        dec.init(new DataInputStream(new ByteArrayInputStream(data)), size);
        return dec;
    }

    @Test
    void encodedSymbolsDecode() throws Exception {
        byte[] data = encode();
        // The stream starts with a zero byte; setting it to 1 is refused further down.
        assertEquals(0, data[0]);
        RangeDecoder dec = decoder(data, data.length);
        short[] probs = new short[2], tree = new short[8], rev = new short[16];
        RangeCoder.initProbs(probs);
        RangeCoder.initProbs(tree);
        RangeCoder.initProbs(rev);
        for (int round = 0; round < 20; round++) {
            // Decoding depends on repeating the encoder's calls in the same order; any other order
            // reads different probabilities and returns wrong symbols.
            for (int b : BITS) assertEquals(b, dec.decodeBit(probs, 1));
            assertEquals(round % 8, dec.decodeBitTree(tree));
            assertEquals(11, dec.decodeReverseBitTree(rev));
            assertEquals(0x2A5 + round, dec.decodeDirectBits(12));
        }
        // Once every symbol has been read from a stream of the full declared size, the decoder
        // reports that it is finished.
        assertTrue(dec.isFinished());
    }

    @Test
    void prices() {
        // Prices are in 1/16 bit: an even probability costs one bit; a 1 costs what a 0 does at 2047 - prob.
        assertEquals(16, RangeEncoder.getPrice(1024, 0));
        assertEquals(RangeEncoder.getPrice(2047 - 300, 0), RangeEncoder.getPrice(300, 1));
        assertTrue(RangeEncoder.getPrice(1900, 0) < 4 && RangeEncoder.getPrice(1900, 1) > 50);

        short[] probs = {0, 100, 300, 500, 700, 900, 1100, 1300};
        // The symbol 6 is 110 in binary and is read from the top bit down: node 1 with bit 1, node
        // 3 (1*2+1) with bit 1, then node 7 (3*2+1) with bit 0.
        int p = RangeEncoder.getPrice(probs[1], 1) + RangeEncoder.getPrice(probs[3], 1)
                + RangeEncoder.getPrice(probs[7], 0);
        assertEquals(p, RangeEncoder.getTreePrice(probs, 6));
        // The reverse tree reads 6 from its lowest bit up: node 1 with bit 0, node 2 (1*2+0) with
        // bit 1, then node 5 (2*2+1) with bit 1.
        p = RangeEncoder.getPrice(probs[1], 0) + RangeEncoder.getPrice(probs[2], 1)
                + RangeEncoder.getPrice(probs[5], 1);
        assertEquals(p, RangeEncoder.getReverseTreePrice(probs, 6));
    }

    @Test
    void decoderRefusesBadInput() throws Exception {
        byte[] data = encode();
        // A declared size of 4 is refused when the decoder is initialised.
        assertThrows(CorruptedInputException.class, () -> decoder(data, 4));
        byte[] bad = data.clone();
        bad[0] = 1;
        assertThrows(CorruptedInputException.class, () -> decoder(bad, bad.length));
        RangeDecoder dec = decoder(Arrays.copyOf(data, 10), 10); // a buffer of 10 - 5 bytes
        // Repeated 16-bit reads from the truncated stream must end in CorruptedInputException
        // rather than run on without end.
        assertThrows(CorruptedInputException.class, () -> {
            while (true) dec.decodeDirectBits(16);
        });
    }
}
