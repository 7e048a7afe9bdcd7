/*
 * Tests several tag-length record codecs on hand-written byte strings. Some readers fill optional
 * parts, one codec reports how much of a truncated input it consumed, and writers have their
 * output compared byte for byte and then read back. Readers take a DerReader, RecordReader,
 * BinaryReader or RowReader over the bytes, and writers fill an OutputBuffer, RecordWriter or
 * BinaryWriter.
 */
package MelraRel;

import static MelraRel.AmqpFrameTest.hex;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DerRecordTest {
    @Test
    void fieldGroupReadsEachOptionalPartInOrder() {
        FieldGroupReader all = new FieldGroupReader();
        all.readFrom(new DerReader(hex("30 0E A0 01 AA A1 06 04 01 BB 0C 01 63 A2 01 CC")));
        assertArrayEquals(hex("AA"), all.headerPart.content);
        assertEquals(2, all.itemList.size());
        assertArrayEquals(hex("63"), all.itemList.get(1).content);
        assertArrayEquals(hex("CC"), all.trailerPart.content);

        // This reader holds two records. The second readFrom continues from where the first
        // stopped and reads a record with no items, which leaves itemList null and exhausts the
        // reader.
        FieldGroupReader items = new FieldGroupReader();
        DerReader reader = new DerReader(hex("30 05 A1 03 04 01 BB 30 00"));
        items.readFrom(reader);
        assertNull(items.headerPart);
        assertArrayEquals(hex("BB"), items.itemList.get(0).content);
        assertNull(items.trailerPart);

        FieldGroupReader empty = new FieldGroupReader();
        empty.readFrom(reader);
        assertNull(empty.itemList);
        assertFalse(reader.hasMore());
    }

    @Test
    void sectionReaderPicksTheFormByTag() {
        SectionReader sections = new SectionReader();
        sections.readFrom(new DerReader(hex("A0 02 04 00")));
        assertArrayEquals(hex("04 00"), sections.secondary.content);
        // Each form fills only its own field: reading the untagged input sets primary and leaves
        // the earlier secondary in place.
        sections.readFrom(new DerReader(hex("04 01 AA")));
        assertArrayEquals(hex("AA"), sections.primary.content);
        assertNotNull(sections.secondary);
    }

    @Test
    void packedRecordWrapsAndReadsBackStoppingAtAnIncompletePart() {
        PackedRecordCodec codec = new PackedRecordCodec();
        codec.headerCodec.content = hex("01");
        codec.bodyCodec.content = hex("02 03");
        OutputBuffer buffer = new OutputBuffer();
        codec.writeTo(buffer);
        byte[] bytes = buffer.toByteArray();
        assertArrayEquals(hex("30 07 A0 01 01 A1 02 02 03"), bytes);

        PackedRecordCodec read = new PackedRecordCodec();
        // decode returns the number of bytes consumed, which is all 9 for a whole record.
        assertEquals(9, read.decode(bytes, 0));
        assertTrue(read.complete);
        assertArrayEquals(hex("02 03"), read.bodyCodec.content);

        PackedRecordCodec part = new PackedRecordCodec();
        // Cut to 7 bytes, decode stops after the complete header part and returns the 5 bytes up
        // to it. Cut to 3 bytes, the header part itself is incomplete and 0 is returned.
        assertEquals(5, part.decode(Arrays.copyOf(bytes, 7), 0));
        assertTrue(part.headerCodec.complete);
        assertFalse(part.bodyCodec.complete);
        assertFalse(part.complete);
        assertEquals(0, part.decode(Arrays.copyOf(bytes, 3), 0));
        assertFalse(part.headerCodec.complete);
    }

    @Test
    void binaryPayloadWritesAndReadsTextThenBytes() {
        BinaryPayload payload = new BinaryPayload();
        // The text is written as UTF-8, in which these two characters take three bytes.
        payload.value = "h\u00e9";
        payload.data = hex("01 02");
        RecordWriter writer = new RecordWriter();
        payload.writeTo(writer, 0xA3);
        byte[] bytes = writer.toByteArray();
        assertArrayEquals(hex("A3 09 0C 03 68 C3 A9 04 02 01 02"), bytes);

        BinaryPayload read = new BinaryPayload();
        read.readFrom(new RecordReader(bytes), 0xA3);
        assertEquals("h\u00e9", read.value);
        assertArrayEquals(payload.data, read.data);
        // A tag other than the one written is rejected with code 601.
        CodecException e = assertThrows(CodecException.class, () -> read.readFrom(new RecordReader(bytes), 0xA4));
        assertEquals(601, e.getCode());
    }

    @Test
    void chunkedBytesAppendsTheChunksItReads() {
        ChunkedBytes chunks = new ChunkedBytes();
        chunks.text = "t";
        chunks.chunks.add(hex("01"));
        // The 200-byte chunk needs a length longer than one byte, and only the first 15 bytes of
        // the output are compared.
        chunks.chunks.add(new byte[200]);
        BinaryWriter writer = new BinaryWriter();
        chunks.write(writer);
        byte[] bytes = writer.toByteArray();
        assertArrayEquals(hex("30 81 D4 0C 01 74 30 81 CE 04 01 01 04 81 C8"), Arrays.copyOf(bytes, 15));

        ChunkedBytes read = new ChunkedBytes();
        // read appends to the chunks already present, so the one pre-added chunk is followed by
        // the two read, three in all.
        read.chunks.add(hex("09"));
        read.read(new BinaryReader(bytes));
        assertEquals("t", read.toString());
        assertEquals(3, read.chunks.size());
        assertArrayEquals(new byte[200], read.chunks.get(2));
    }

    @Test
    void textAndBytesReadOneColumn() {
        byte[] column = "h\u00e9".getBytes(StandardCharsets.UTF_8);
        TextAndBytes value = new TextAndBytes();
        value.readFrom(new RowReader(hex("00"), column), 1);
        assertEquals("h\u00e9", value.text);
        assertArrayEquals(column, value.bytes);
    }
}
