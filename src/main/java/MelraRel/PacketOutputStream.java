/*
 * Buffers outgoing data as packets, each made of a 4-byte header (three little-endian length bytes
 * and a sequence id byte) followed by its payload. writeHeader must open a packet before
 * writeBytes is called. writeBytes appends data, patches the open header's length after each write
 * and splits data at the largest length the header can hold. Each split starts a new header with
 * the writer's next sequence id.
 */
package MelraRel;

import java.io.IOException;

final class PacketOutputStream extends PacketStream {
	private int size = 0;
	private byte [] buffer;
	private int chunkBytes = 0;
	private int headerPos = 0;
	private int chunkSize;
	private final PacketWriter writer;
	// largest length that fits in the 3 length bytes of a header
	private static int maxChunkSize = 16777215;
	public PacketOutputStream(int capacity, PacketWriter writer ) {
		super();
		chunkSize = Math.min(capacity,maxChunkSize);
		size =0;
		buffer = new byte[capacity+4];
		this.writer = writer;
	}
	
	public void writeHeader(int sequenceId) throws IOException {
		// Doubles the buffer when less than one chunk of room remains past size.
		if (buffer.length - size  < chunkSize) {
			byte []grown = new byte[buffer.length *2 ];
			System.arraycopy(buffer,0,grown,0,size);
			buffer = grown;
		}
		// length=0
		buffer[size] = 0;
		buffer[size +1] = 0;
		buffer[size+2] = 0;
		buffer[size+3] = (byte)(sequenceId & 0xff);
		
		headerPos = size;
		chunkBytes = 0;
		size += 4;
	}
	
	private void writeLength(int length) {
		// Little-endian: a length of 300 is stored as 44, 1, 0.
		buffer[headerPos] = (byte)(0xff & length);
		buffer[headerPos+1] = (byte)(0xff & (length  >>> 8));
		buffer[headerPos+2] = (byte)(0xff & (length  >>> 16));
	}
	
	@Override
	public void writeBytes(byte b[], int offset, int length) throws IOException {
		if(length == 0 || b == null)
			return;
		int src = offset;
		while (length > 0) {
			int spaceRemaining = chunkSize - chunkBytes;

			// A write that would fill the packet exactly to the maximum is also split. A
			// maximum-length packet is therefore always followed by a new header, even if that
			// packet stays empty.
			if (length > spaceRemaining || length == maxChunkSize - chunkBytes) {
				// only upgrade if we encounter this case
				if(chunkSize != maxChunkSize) {
					chunkSize = maxChunkSize;// 
					byte []grown = new byte[chunkSize+4];
					System.arraycopy(buffer, 0, grown, 0, size);
					buffer = grown;
					// then try to copy all bits again, in the next loop
				} else {
					System.arraycopy(b, src, buffer, size, spaceRemaining);
					writeLength(maxChunkSize);
					length -= spaceRemaining;
					src += spaceRemaining;
					size += spaceRemaining;
					// start the header of the next packet
					writeHeader(writer.nextSequenceId());
				}
			} else {
				System.arraycopy(b, src, buffer, size, length);
				chunkBytes += length;
				writeLength(chunkBytes);
				size += length;
				break;
			}
		}
	}
	
	public int getSize() throws IOException {
		return size;
	}
	@Override
	public byte[] getBuffer() throws IOException {
		return buffer;
	}
	public void reset() throws IOException {
		size = 0;
	}
	
	
}
