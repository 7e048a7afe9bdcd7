package MelraRel;

import java.io.IOException;

/** A buffer that packets are written into; getBuffer gives the bytes written so far and more. */
abstract class PacketStream {
	public abstract void writeBytes(byte b[], int offset, int length) throws IOException;

	public abstract byte[] getBuffer() throws IOException;
}
