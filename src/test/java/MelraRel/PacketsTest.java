/*
 * Checks how requests become length-prefixed packets. PacketOutputStream writes a 3-byte
 * little-endian length and a sequence byte before each chunk of at most 16777215 bytes, takes
 * later sequence ids from the shared NEXT writer, and grows its buffer as needed. PacketSendTask
 * drives it through a ConnectionContext and can compress the result. StreamCopier and
 * DelegatingStreamListener are checked on their own. The seq counter is static and shared by every
 * test, so tests that assert sequence bytes reset it first.
 */
package MelraRel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.Inflater;

import org.junit.jupiter.api.Test;

class PacketsTest {
	/**
	 * Held in a one-element array so the lambda below can change it; it keeps its value from one
	 * test to the next.
	 */
	private static final int[] seq = { 0 };
	/**
	 * Each call hands out the next sequence id, so after seq[0] = 0 the first call returns 1.
	 */
	private static final PacketWriter NEXT = () -> ++seq[0];

	@Test
	void writesHeaderAndData() throws Exception {
		PacketOutputStream out = new PacketOutputStream(70000, NEXT);
		out.writeHeader(3);
		out.writeBytes(new byte[70000], 0, 70000);
		byte[] b = out.getBuffer();
		// 70000 is 0x011170, stored low byte first as 0x70 0x11 0x01, followed by the sequence id
		// 3 given to writeHeader.
		assertArrayEquals(new byte[] { 0x70, 0x11, 0x01, 3 }, Arrays.copyOf(b, 4));
		assertEquals(70004, out.getSize());
	}

	@Test
	void splitsDataPastTheChunkIntoNextPackets() throws Exception {
		seq[0] = 0;
		int max = 16777215;
		PacketOutputStream out = new PacketOutputStream(16, NEXT);
		out.writeHeader(0);
		// Ten bytes past one full packet: the first header says 0xFFFFFF with sequence 0, and the
		// second, at max + 4, says 10 with sequence 1 from NEXT. The size is two headers plus the
		// data, max + 18.
		out.writeBytes(new byte[max + 10], 0, max + 10);
		byte[] b = out.getBuffer();
		assertArrayEquals(new byte[] { -1, -1, -1, 0 }, Arrays.copyOf(b, 4));
		assertArrayEquals(new byte[] { 10, 0, 0, 1 }, Arrays.copyOfRange(b, max + 4, max + 8));
		assertEquals(max + 18, out.getSize());
	}

	@Test
	void fullChunkIsEndedByAnEmptyPacket() throws Exception {
		seq[0] = 0;
		int max = 16777215;
		PacketOutputStream out = new PacketOutputStream(max, NEXT);
		out.writeHeader(0);
		// A payload of exactly one full packet is closed by a header of length 0 and sequence 1,
		// giving max + 8 bytes.
		out.writeBytes(new byte[max], 0, max);
		byte[] b = out.getBuffer();
		assertArrayEquals(new byte[] { -1, -1, -1, 0 }, Arrays.copyOf(b, 4));
		assertArrayEquals(new byte[] { 0, 0, 0, 1 }, Arrays.copyOfRange(b, max + 4, max + 8));
		assertEquals(max + 8, out.getSize());
	}

	@Test
	void bufferDoublesWhenLessThanAChunkRemains() throws Exception {
		PacketOutputStream out = new PacketOutputStream(8, NEXT);
		out.writeHeader(0);
		// The header and 5 bytes fill 9 of the 12 bytes, which are the capacity 8 plus one header.
		out.writeBytes(new byte[5], 0, 5);
		assertEquals(12, out.getBuffer().length);
		// The second header needs bytes 9 to 12, so the buffer doubles to 24 and its sequence byte
		// 1 lands at index 12.
		out.writeHeader(1);
		assertEquals(24, out.getBuffer().length);
		assertEquals(1, out.getBuffer()[12]);
	}

	/**
	 * Runs a send task against a context that collects its output in memory and takes sequence ids
	 * from NEXT; the task must report a delay of -1 before it runs.
	 */
	private static byte[] send(PacketRequest request, boolean compressed) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ConnectionContext context = new ConnectionContext() {
			public PacketWriter getSession() { return NEXT; }
			public TaskOutput getOutput() { return new TaskOutput(bytes); }
			public String getEncoding() { return "UTF-8"; }
		};
		PacketSendTask task = new PacketSendTask(context, request, compressed);
		assertEquals(-1, task.getDelay());
		task.execute();
		return bytes.toByteArray();
	}

	@Test
	void sendTaskWritesTheEncodedRequest() {
		byte[] sent = send(new PacketRequest(3, 0, "SELECT 'é'", 0), false);
		byte[] text = "SELECT 'é'".getBytes(java.nio.charset.StandardCharsets.UTF_8);
		// The length counts the command byte 3 plus the UTF-8 text, where é takes two bytes, so 11
		// text bytes give a length of 12 with sequence 0.
		assertArrayEquals(new byte[] { (byte) (text.length + 1), 0, 0, 0, 3 }, Arrays.copyOf(sent, 5));
		assertArrayEquals(text, Arrays.copyOfRange(sent, 5, sent.length));
	}

	@Test
	void packetsOfARequestCountFromItsId() {
		seq[0] = 2; // the login's answer was read last
		byte[] sent = send(new PacketRequest(3, 0, "x".repeat(16777215), 0), false);
		// One command byte plus 16777215 characters overflows a packet by one byte. The second
		// header, at 4 + 16777215, carries length 1 and sequence 1, so numbering does not continue
		// from seq[0].
		assertArrayEquals(new byte[] { 1, 0, 0, 1, 'x' }, Arrays.copyOfRange(sent, 16777219, sent.length));
	}

	@Test
	void compressedRequestInflatesToThePackets() throws Exception {
		byte[] plain = send(new PacketRequest(3, 0, "SELECT 1", 0), false);
		byte[] sent = send(new PacketRequest(3, 0, "SELECT 1", 0), true);
		// The compressed frame has a 7-byte header: the compressed length first and, at offset 4,
		// the length of the plain packets, both small enough here to fit in one byte.
		assertEquals(sent.length - 7, sent[0] & 0xff);
		assertEquals(plain.length, sent[4]);
		// Inflating everything after the 7-byte header must give back exactly the uncompressed
		// packets.
		Inflater inflater = new Inflater();
		inflater.setInput(sent, 7, sent.length - 7);
		byte[] out = new byte[plain.length];
		assertEquals(plain.length, inflater.inflate(out));
		assertArrayEquals(plain, out);
	}

	@Test
	void copierCopiesUntilTheInputEnds() {
		byte[] data = new byte[10000];
		// A fixed seed keeps the data the same on every run.
		new java.util.Random(1).nextBytes(data);
		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		StreamCopier copier = new StreamCopier();
		copier.addInput(new TaskInput(new ByteArrayInputStream(data)));
		copier.addOutput(new TaskOutput(copy));
		copier.execute();
		assertArrayEquals(data, copy.toByteArray());
	}

	@Test
	void listenerPassesOnlyTheStreamLength() {
		long[] seen = { 0, 0, 0 };
		// Only onStream reaches the callback, so after five events it has been called once, with
		// the stream length 42 and 2.
		DelegatingStreamListener listener = new DelegatingStreamListener((len, rslen) -> {
			seen[0]++;
			seen[1] = len;
			seen[2] = rslen;
		});
		listener.onColumns(new String[] { "a" }, new boolean[1]);
		listener.onRow("r", 0, 0, "p", new boolean[1]);
		listener.onColumnCount(1, new boolean[1]);
		listener.onLength(7);
		listener.onStream(new byte[3], "p", 42L, 2);
		assertArrayEquals(new long[] { 1, 42, 2 }, seen);
	}
}
