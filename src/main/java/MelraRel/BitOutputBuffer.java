/*
 * Packs values of given bit widths, lowest bit first, into a growable byte array two bytes at a
 * time, and hands the bytes out through readInto; flushBits writes out whatever one or two partial
 * bytes remain.
 */
package MelraRel;

public class BitOutputBuffer
{

	protected byte buffer[] = new byte[33068];
	int readPos;
	int writePos;
	int bitBuffer;
	int bitCount;
	/**
	 * Kept 20 below the array length, so the two-byte write in writeBits stays in bounds; grow
	 * keeps the same gap.
	 */
	int flushLimit = 33048;

	public BitOutputBuffer()
	{
	}

	public void reset()
	{
		readPos = 0;
		writePos = 0;
		bitBuffer = 0;
		bitCount = 0;
	}

	public void grow()
	{
		byte newBuffer[] = new byte[buffer.length * 2];
		System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
		buffer = newBuffer;
		flushLimit = buffer.length - 20;
	}

	public void flushBits()
	{
		if(writePos == buffer.length)
			grow();
		if(bitCount > 0)
			buffer[writePos++] = (byte)bitBuffer;
		if(bitCount > 8)
			buffer[writePos++] = (byte)(bitBuffer >> 8);
		bitBuffer = 0;
		bitCount = 0;
	}

	public void writeBits(int value, int bits)
	{
		// The value is ORed in at the current bit offset, so any bits above the given width spill
		// into later fields.
		bitBuffer |= value << bitCount;
		bitCount += bits;
		// Example: writeBits(5, 3) then writeBits(1, 13) reach 16 bits, emitting bytes 0x0D and
		// 0x00 and leaving nothing pending.
		if(bitCount >= 16)
		{
			if(writePos > flushLimit)
				grow();
			buffer[writePos++] = (byte)bitBuffer;
			buffer[writePos++] = (byte)(bitBuffer >> 8);
			bitBuffer >>>= 16;
			bitCount -= 16;
		}
	}

	public boolean isEmpty()
	{
		return writePos == 0;
	}

	public int readInto(byte out[], int outpos, int outlen)
	{
		if(bitCount >= 8)
		{
			buffer[writePos++] = (byte)bitBuffer;
			bitBuffer >>>= 8;
			bitCount -= 8;
		}
		int len = Math.min(outlen, writePos - readPos);
		System.arraycopy(buffer, readPos, out, outpos, len);
		readPos += len;
		if(readPos == writePos)
		{
			writePos = 0;
			readPos = 0;
		}
		return len;
	}
}
