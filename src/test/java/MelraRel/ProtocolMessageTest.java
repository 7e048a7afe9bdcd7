/*
 * Checks ProtocolMessage against hex-encoded message sections. Setting text encodes it into a
 * cached byte form that readInto pages out. Frames added with addRow are joined and decoded by
 * parse into text, type and named parameters. The tests also cover the errors for unknown
 * sections, forbidden edits and out-of-range types, and how copyFrom and reset treat the row list.
 */
package MelraRel;

import static MelraRel.AmqpFrameTest.hex;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ProtocolMessageTest {
    static final String HEADER = "00 53 70 C0 02 01 41";
    static final String PROPERTIES = "00 53 73 C0 08 04 40 40 40 A1 02 6869";
    // a: null, b: true, c: smallint -5, d: uint 300, e: binary, f: decimal32 1.5
    static final String APPLICATION = "00 53 74 C1 24 0C A1 01 61 40 A1 01 62 41 A1 01 63 54 FB"
            + " A1 01 64 70 0000012C A1 01 65 A0 01 FF A1 01 66 74 3200000F";
    static final String VALUE = "00 53 77 A1 02 6F6B";

    /**
     * Wraps raw bytes as a received frame for addRow.
     */
    static Frame frame(byte[] payload) {
        Frame frame = new Frame();
        frame.setPayload(payload);
        return frame;
    }

    @Test
    void textIsEncodedCachedAndPagedOut() {
        ProtocolMessage message = new ProtocolMessage();
        message.setText("hi");
        assertEquals("hi", message.getText());
        assertEquals("hi", message.getLabel());
        // The first getBytes encodes the text and clears it; later edits leave the cached bytes as
        // they are.
        byte[] bytes = message.getBytes();
        assertArrayEquals(hex(PROPERTIES), bytes);
        assertNull(message.getText());
        message.setText("changed");
        assertSame(bytes, message.getBytes());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] page = new byte[5];
        // Reads in 5-byte pages until readInto returns -1; the pages joined must equal the cached
        // bytes.
        for (int n; (n = message.readInto(page, page.length)) != -1; ) {
            out.write(page, 0, n);
        }
        assertArrayEquals(bytes, out.toByteArray());

        ProtocolMessage received = new ProtocolMessage();
        received.addRow(frame(bytes));
        received.parse();
        assertEquals("hi", received.getText());
    }

    @Test
    void parsedSectionsComeBackAndEncodeInOrder() {
        byte[] bytes = hex(HEADER + PROPERTIES + APPLICATION + VALUE);
        ProtocolMessage message = new ProtocolMessage();
        // The section bytes are split across two frames at byte 10, so parse has to join them
        // before decoding.
        message.addRow(frame(Arrays.copyOfRange(bytes, 0, 10)));
        message.addRow(frame(Arrays.copyOfRange(bytes, 10, bytes.length)));
        message.parse();
        assertEquals("hi", message.getText());
        assertEquals(17, message.getType());
        // Parameters come back as name and value pairs; the binary entry reports an invalid value
        // type rather than failing the parse.
        assertArrayEquals(new String[] {"a", "(null)", "b", "true", "c", "-5", "d", "300",
                "e", "Invalid value type.", "f", "1.5"}, message.getParameters());
        // Re-encoding the parsed message gives back the same bytes in the same section order.
        assertArrayEquals(bytes, message.getBytes());
    }

    @Test
    void refusesUnknownSectionsEditsAndTypes() {
        ProtocolMessage message = new ProtocolMessage();
        message.addRow(frame(hex(PROPERTIES + "00 53 79 40")));
        // An unknown section fails parse with code 601, yet the text from the section before it is
        // kept.
        DriverException e = assertThrows(DriverException.class, message::parse);
        assertEquals(601, e.getCode());
        assertEquals("Malformed data.", e.getMessage());
        assertEquals("hi", message.getText());

        // Modes 1 and 2 both reject setText, with different messages and codes.
        message.setMode(1);
        assertEquals("Outgoing messages cannot be edited.",
                assertThrows(DriverException.class, () -> message.setText("x")).getMessage());
        message.setMode(2);
        assertEquals(605, assertThrows(DriverException.class, () -> message.setText("x")).getCode());

        message.setType(20);
        // 20 is accepted, while 21 and -1 fail with code 202 and leave the type at 20.
        assertEquals(202, assertThrows(DriverException.class, () -> message.setType(21)).getCode());
        assertEquals(202, assertThrows(DriverException.class, () -> message.setType(-1)).getCode());
        assertEquals(20, message.getType());
    }

    @Test
    void copySharesRowsUntilReset() {
        ProtocolMessage original = new ProtocolMessage();
        original.setText("x");
        original.addRow(new Frame());
        ProtocolMessage copy = new ProtocolMessage();
        copy.copyFrom(original);
        copy.setText("y");
        // The row added to the copy shows up in the original, so the row list is shared while the
        // text is not.
        copy.addRow(new Frame());
        assertEquals("x", original.getText());
        assertEquals(2, original.getRowCount());

        // After reset the original has empty text and no rows, but the copy still holds both rows.
        original.reset();
        assertEquals("", original.getText());
        assertEquals(0, original.getRowCount());
        assertEquals(2, copy.getRowCount());
    }
}
