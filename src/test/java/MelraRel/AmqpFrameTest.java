/*
 * Tests frame encoding and parsing. A Frame built from a begin attribute and a payload is checked
 * against expected bytes, and parsed frames are checked field by field and then re-encoded. A
 * partly filled InputBuffer shows that parsing waits for a whole frame. The hex and parse helpers
 * build inputs from spaced hex text. The open record's defaults and values are checked both
 * directly and after a trip through frame bytes.
 */
package MelraRel;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class AmqpFrameTest {
    /**
     * Spaces are dropped and each pair of hex digits becomes one byte, so a trailing lone digit is
     * ignored by the halved length. "FF" parses to 255, which the cast turns into -1.
     */
    static byte[] hex(String text) {
        String digits = text.replace(" ", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Each call uses a fresh InputBuffer, so the bytes must hold one whole frame or parse returns
     * null.
     */
    static Frame parse(byte[] bytes) {
        InputBuffer input = new InputBuffer();
        input.append(bytes);
        return Frame.parse(input);
    }

    // begin: remote-channel 7, next-outgoing-id 1, incoming-window 100, outgoing-window 300
    static final String BEGIN = "00 53 11 C0 0D 04 60 0007 52 01 52 64 70 0000012C";

    @Test
    void frameRoundTripsThroughBytes() {
        PacketHeader begin = new PacketHeader();
        begin.setRemoteChannel(7);
        begin.setNextOutgoingId(1);
        begin.setIncomingWindow(100);
        begin.setOutgoingWindow(300);
        Frame frame = new Frame();
        frame.setChannelId(7);
        frame.setFlags(1);
        frame.setAttribute(begin);
        frame.setPayload(new byte[] {1, 2});
        assertArrayEquals(hex("0000001C 02 01 0007" + BEGIN + "0102"), frame.toBytes());

        // with a 4-byte extended header, which has no accessor: it comes back in the bytes
        byte[] bytes = hex("00000020 03 01 0007 AABBCCDD" + BEGIN + "0102");
        Frame read = parse(bytes);
        assertEquals(7, read.getChannelId());
        assertArrayEquals(new byte[] {1, 2}, read.getPayload());
        PacketHeader header = (PacketHeader) read.getAttribute();
        assertEquals(7, header.getRemoteChannel());
        assertEquals(1L, header.getNextOutgoingId());
        assertEquals(100L, header.getIncomingWindow());
        assertEquals(300L, header.getOutgoingWindow());
        // Handle-max is not in the encoded begin, so the getter returns its default, asserted here
        // as -1.
        assertEquals(-1L, header.getHandleMax());
        assertArrayEquals(bytes, read.toBytes());
    }

    @Test
    void parseWaitsForAWholeFrameAndTakesOne() {
        // Seven bytes fall short of the 8-byte size given by the first four, so nothing is taken.
        // After five more, 12 are buffered and one 8-byte frame on channel 5 is removed. The 4
        // bytes left over are again too few for a frame.
        InputBuffer input = new InputBuffer();
        input.append(new byte[] {0, 0, 0, 8, 2, 0, 0});
        assertNull(Frame.parse(input));
        input.append(new byte[] {5, 0, 0, 0, 8});
        assertEquals(5, Frame.parse(input).getChannelId());
        assertEquals(4, input.size());
        assertNull(Frame.parse(input));
    }

    @Test
    void attributeComesBackAsTheTypeItsDescriptorNames() {
        // The two frames differ only in the descriptor code: one yields FlowRecord, the other the
        // generic RecordBase.
        assertEquals(FlowRecord.class, parse(hex("0000000E 02 00 0000 00 53 13 C0 01 00")).getAttribute().getClass());
        assertEquals(RecordBase.class, parse(hex("0000000E 02 00 0000 00 53 30 C0 01 00")).getAttribute().getClass());
    }

    @Test
    void extendedHeaderOver255WordsIsRefused() throws Exception {
        Frame frame = new Frame();
        Field field = Frame.class.getDeclaredField("extendedHeader");
        field.setAccessible(true);
        // The extended header can only be set by reflection. The 02 and 03 in the earlier expected
        // frames show that the header size counts four-byte words, including the base two. 1016
        // bytes add 254 words, giving 256, which is beyond 255.
        field.set(frame, new byte[1016]);
        DriverException e = assertThrows(DriverException.class, frame::toBytes);
        assertEquals(601, e.getCode());
        assertEquals("Malformed frame; extended header is to large.", e.getMessage());
    }

    @Test
    void openValuesComeBackThroughFrameBytesAndDefaults() {
        HeaderRecord open = new HeaderRecord();
        assertEquals(0xffffffffL, open.getMaxFrameSize());
        assertEquals(0xffff, open.getChannelMax());
        assertEquals(0L, open.getTimestamp());
        assertTrue(open.getProperties().isEmpty());
        open.setContainerId("c");
        assertArrayEquals(hex("00 53 10 C0 04 01 A1 01 63"), open.toBytes());
        assertEquals(0L, new PacketHeader().getNextOutgoingId());

        open.setMaxFrameSize(512);
        open.setChannelMax(8);
        open.setIdleTimeOut(60000);
        Frame frame = new Frame();
        assertEquals(0L, frame.getTimestamp());
        frame.setAttribute(open);
        HeaderRecord read = (HeaderRecord) parse(frame.toBytes()).getAttribute();
        assertEquals(512L, read.getMaxFrameSize());
        assertEquals(8, read.getChannelMax());
        // The open record's idle timeout of 60000 comes back from the parsed frame's getTimestamp,
        // whereas a fresh Frame reports 0.
        assertEquals(60000L, parse(frame.toBytes()).getTimestamp());

        // properties: {x: 1}
        HeaderRecord withProperties = (HeaderRecord) parse(
                hex("0000001F 02 00 0000 00 53 10 C0 12 0A 40 40 40 40 40 40 40 40 40 C1 06 02 A3 01 78 52 01"))
                .getAttribute();
        assertEquals(1L, ((ValueNode) withProperties.getProperties().get("x")).getLong());
    }
}
