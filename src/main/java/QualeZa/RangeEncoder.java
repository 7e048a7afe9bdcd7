/*
 * Encodes bits against adaptive 11-bit probabilities into a fixed byte buffer, with helpers for
 * bit trees, reverse bit trees and direct bits, plus static bit-price estimates from a precomputed
 * table. low and range hold the coder interval; shiftLow moves finished top bytes into the buffer
 * while holding back a cached byte and a run of 0xFF bytes until any carry is known. Call reset
 * before reuse and flush after the last bit, then writeTo.
 */
package QualeZa;

import java.io.IOException;
import java.io.OutputStream;
import org.tukaani.xz.rangecoder.RangeCoder;

public final class RangeEncoder extends RangeCoder {
	// Bit prices indexed by probability >>> 4
	private static final int[] priceTable = new int[128];
	
	static {
		// Each entry is computed at the middle of its 16-wide bucket (8, 24, up to 2040); squaring
		// four times and shifting back below 16 bits each time accumulates the fractional bits of
		// the logarithm.
		for (int i = 8; i < 2048; i += 16) {
			int w = i;
			int bitCount = 0;
			for (int j = 0; j < 4; j++) {
				w *= w;
				bitCount <<= 1;
				while ((w & 0xffff0000) != 0) {
					w >>>= 1;
					bitCount++;
				}
			}
			priceTable[i >> 4] = 161 - bitCount;
		}
	}
	
	private final byte[] buffer;
	private int pos;
	
	private long low;
	private int range;
	
	private int cacheSize;
	private byte cache;

	public RangeEncoder(final int baseSize) {
		buffer = new byte[baseSize];
		reset();
	}

	public void reset() {
		low = 0L;
		// -1 is 0xFFFFFFFF, the full interval; cacheSize 1 counts the single pending cache byte.
		range = -1;
		cache = 0;
		cacheSize = 1;
		pos = 0;
	}
	
	public int getEncodedSize() {
		return pos + cacheSize + 5 - 1;
	}
	
	public int flush() {
		for (int i = 0; i < 5; i++) {
            shiftLow();
		}
		return pos;
	}
	
	public void writeTo(final OutputStream out) throws IOException {
		out.write(buffer, 0, pos);
	}

	private void shiftLow() {
		final int carry = (int) (low >>> 32);
		// Bytes are emitted only when a carry occurred or the top byte cannot be 0xFF; the carry
		// is added to the cached byte, and each held 0xFF becomes 0x00 through the byte cast when
		// a carry is present.
		if (carry != 0 || low < 0xff000000L) {
			int temp = cache;
			do {
				buffer[pos++] = (byte) (temp + carry);
				temp = 0xff;
			} while (--cacheSize != 0);
			cache = (byte) (low >>> 24);
		}
		cacheSize++;
		low = (low & 0x00ffffffL) << 8;
	}

	public void encodeBit(final short[] probs, final int index, final int symbol) {
		final short prob = probs[index];
		// Splits range by prob out of 2048; symbol 0 keeps the lower part and moves prob 1/32 of
		// the way toward 2048.
		final int newBound = (range >>> 11) * prob;
		if (symbol == 0)
		{
			range = newBound;
			probs[index] = (short) (prob + ((2048 - prob) >>> 5));
		} else {
            low += newBound & 0xffffffffL;
			range -= newBound;
			probs[index] = (short) (prob - (prob >>> 5));
		}
		// Renormalises once the top byte of range is zero, shifting one byte of low out.
		if ((range & 0xff000000) == 0) {
            range <<= 8;
            shiftLow();
		}
	}

	public static int getPrice(final int prob, final int symbol) {
        assert symbol == 0 || symbol == 1;
		// XOR with 0x7ff for symbol 1 prices the complementary probability.
		return priceTable[(prob ^ ((-symbol) & 0x7ff)) >>> 4];
	}
	
	public void encodeBitTree(final short[] probs, final int symbol) {
		int m = 1;
		int bitIndex = probs.length;
		do {
			bitIndex >>>= 1;
			final int bit = symbol & bitIndex;
			encodeBit(probs, m, bit);
			m <<= 1;
            if (bit != 0) {
                m |= 1;
            }
		} while (bitIndex != 1);
	}
	
	public static int getTreePrice(final short[] probs, final int symbol) {
		int price = 0;
		int m = symbol | probs.length;
		do {
			final int bit = m & 1;
			m >>>= 1;
			price += getPrice(probs[m], bit);
		} while (m != 1);
		return price;
	}

	public void encodeReverseBitTree(final short[] probs, final int symbol) {
		int m = 1;
		int lSymbol = symbol | probs.length;
		do {
			final int bit = lSymbol & 1;
			lSymbol >>>= 1;
			encodeBit(probs, m, bit);
			m = (m << 1) | bit;
		} while (lSymbol != 1);
	}

	public static int getReverseTreePrice(final short[] probs, final int symbol) {
		int price = 0;
		int m = 1;
		int sym = symbol;
		sym |= probs.length;
		do {
			final int bit = sym & 1;
			sym >>>= 1;
			price += getPrice(probs[m], bit);
			m = (m << 1) | bit;
		} while (sym != 1);
		return price;
	}

	public void encodeDirectBits(final int val, int numBits) {
		do {
            this.range >>>= 1;
            this.low += this.range & (0 - ((val >>> --numBits) & 1));
            if ((this.range & 0xff000000) == 0) {
    			this.range <<= 8;
    			shiftLow();
    		}
		} while (numBits != 0);
	}

	public static int scaleIndex(final int symbolIndex) {
		return symbolIndex << 4;
	}

}
