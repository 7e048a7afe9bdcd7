package MelraRel;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Reads MySQL packets and numbers the packets sent after them, decodes the server's error packets
 * and answers the mysql_native_password challenge.
 */
class MessageCodec implements PacketWriter {
	/** The sequence id of the last packet read or numbered. */
	private int sequence;

	/** The payload of the next packet; an error packet (0xFF) is thrown as the server's error. */
	byte[] read(InputStream in) throws IOException {
		byte[] header = in.readNBytes(4);
		int length = header.length < 4 ? 0 : (header[0] & 0xff) | (header[1] & 0xff) << 8 | (header[2] & 0xff) << 16;
		byte[] payload = in.readNBytes(length);
		if (header.length < 4 || payload.length < length)
			throw new EOFException("The server closed the connection.");
		sequence = header[3] & 0xff;
		if (length > 0 && (payload[0] & 0xff) == 0xff)
			throw error(payload);
		return payload;
	}

	@Override
	public int nextSequenceId() {
		sequence = (sequence + 1) & 0xff;
		return sequence;
	}

	/** An error packet: 0xFF, the error code (2 bytes), '#' and the 5-character SQL state, the message. */
	static ProcessingException error(byte[] payload) {
		int code = (payload[1] & 0xff) | (payload[2] & 0xff) << 8;
		int start = payload.length > 3 && payload[3] == '#' ? 9 : 3;
		return new ProcessingException(code, new String(payload, start, payload.length - start, StandardCharsets.UTF_8));
	}

	/** mysql_native_password: SHA1(password) XOR SHA1(seed + SHA1(SHA1(password))); empty for no password. */
	static byte[] scramble(String password, byte[] seed) {
		if (password == null || password.isEmpty())
			return new byte[0];
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			byte[] hash = sha1.digest(password.getBytes(StandardCharsets.UTF_8));
			byte[] hash2 = sha1.digest(hash);
			sha1.update(seed);
			byte[] mask = sha1.digest(hash2);
			for (int i = 0; i < hash.length; i++)
				hash[i] ^= mask[i];
			return hash;
		} catch (NoSuchAlgorithmException e) {
			throw ErrorUtil.wrap(e);
		}
	}
}
