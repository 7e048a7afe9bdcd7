/*
 * Checks how PatternFactory's option number changes matching across a newline. It also checks that
 * BitOutputBuffer packs bit fields low bit first, hands out whole bytes only, and pads the rest on
 * flushBits.
 */
package MelraRel;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PatternAndBitsTest {
    @Test
    void optionsSelectPatternFlags() {
        // Without options, the differing case and the newline between a and b both stop A.B from
        // matching; option 5 lets it match.
        assertFalse(new PatternFactory("A.B").matcher("a\nb").find());
        assertTrue(new PatternFactory("A.B", 5).matcher("a\nb").find());
        assertTrue(new PatternFactory("^b$", 2).matcher("a\nb").find());
        assertFalse(new PatternFactory("^b$", 3).matcher("a\nb").find());
    }

    @Test
    void bitsPackLsbFirstAndDrain() {
        BitOutputBuffer b = new BitOutputBuffer();
        b.writeBits(5, 3);
        b.writeBits(0x1FFF, 13);
        b.writeBits(1, 4);
        byte[] out = new byte[4];
        assertEquals(2, b.readInto(out, 0, 4));
        // 5 fills bits 0 to 2 as 101 and thirteen ones fill bits 3 to 15, giving 0xFD then 0xFF.
        // The last four bits stay pending until flushBits pads them into the byte 1.
        assertEquals((byte) 0xFD, out[0]);
        assertEquals((byte) 0xFF, out[1]);
        assertTrue(b.isEmpty());
        b.flushBits();
        assertEquals(1, b.readInto(out, 0, 4));
        assertEquals(1, out[0]);
    }

    @Test
    void resetDropsPendingBits() {
        BitOutputBuffer b = new BitOutputBuffer();
        b.writeBits(0xF, 4);
        // The four pending ones are discarded, so the next whole byte is 0.
        b.reset();
        b.writeBits(0, 8);
        b.flushBits();
        byte[] out = new byte[2];
        assertEquals(1, b.readInto(out, 0, 2));
        assertEquals(0, out[0]);
    }

    @Test
    void bufferGrowsPastItsFlushLimit() {
        BitOutputBuffer b = new BitOutputBuffer();
        for (int i = 0; i < 20000; i++) {
            b.writeBits(i & 0xFFFF, 16);
        }
        // 20000 values of 16 bits make 40000 bytes, all readable in one call.
        assertEquals(40000, b.readInto(new byte[40000], 0, 40000));
    }
}
