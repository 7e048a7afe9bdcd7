package MelraRel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.Deflater;

/**
 * Frames a request as MySQL packets: the command byte, then the data in the connection's encoding.
 * The first packet takes the request's id as its sequence id; packets past the 16 MB chunk take the
 * ids after it. Compressed, the packets travel in one packet of the compressed protocol.
 */
final class PacketEncoder {
	static byte[] encode(PacketWriter session, int type, int id, String data, int flags, boolean compressed,
			String encoding) {
		try {
			byte[] text = data == null ? new byte[0] : data.getBytes(encoding);
			int[] next = { id };
			PacketOutputStream out = new PacketOutputStream(text.length + 1, () -> ++next[0] & 0xff);
			out.writeHeader(id);
			if (type >= 0)
				out.writeBytes(new byte[] { (byte) type }, 0, 1);
			out.writeBytes(text, 0, text.length);
			byte[] packets = Arrays.copyOf(out.getBuffer(), out.getSize());
			return compressed ? compress(packets, id) : packets;
		} catch (IOException e) {
			throw ErrorUtil.wrap(e);
		}
	}

	/** A compressed-protocol packet: compressed length (3 bytes), sequence id, plain length (3 bytes), zlib data. */
	private static byte[] compress(byte[] packets, int id) {
		Deflater deflater = new Deflater();
		deflater.setInput(packets);
		deflater.finish();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		while (!deflater.finished())
			body.write(chunk, 0, deflater.deflate(chunk));
		deflater.end();
		byte[] z = body.toByteArray();
		byte[] result = new byte[7 + z.length];
		for (int i = 0; i < 3; i++) {
			result[i] = (byte) (z.length >>> (8 * i));
			result[4 + i] = (byte) (packets.length >>> (8 * i));
		}
		result[3] = (byte) id;
		System.arraycopy(z, 0, result, 7, z.length);
		return result;
	}
}
