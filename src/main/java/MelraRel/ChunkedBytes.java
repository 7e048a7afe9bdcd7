/*
 * Holds a string plus a list of byte blocks, stored as one record: the string, then a list of
 * blocks; read appends blocks to any already held rather than replacing them.
 */
package MelraRel;

import java.util.Vector;

class ChunkedBytes
{
	public String text;
	public Vector<byte[]> chunks;

	public ChunkedBytes()
	{
		this.text = "";
		this.chunks = new Vector<byte[]>();
	}

	public void read(BinaryReader bin)
	{
		bin.beginRecord();
		this.text = bin.readString();
		bin.beginList();
		while(bin.hasMore())
		{
			byte[] block = bin.readBytes();
			this.chunks.add(block);
		}
		bin.endList();
		bin.endRecord();
	}

	public void write(BinaryWriter bo)
	{
		bo.beginRecord();
		bo.writeString(this.text);
		bo.beginList();
		for(int i = 0; i < this.chunks.size(); i++)
			bo.writeBytes(this.chunks.get(i));
		bo.endList();
		bo.endRecord();
	}

	@Override
	public String toString()
	{
		return this.text;
	}
}
