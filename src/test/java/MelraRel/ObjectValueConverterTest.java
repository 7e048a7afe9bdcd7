/*
 * Tests ObjectValueConverter. The typed getters parse text and fall back to the given default for
 * null or blank input. getObject converts a value according to a numeric type code, and
 * convertDateTime returns a separate DateTime.
 */
package MelraRel;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.time.LocalTime;
import org.junit.jupiter.api.Test;

class ObjectValueConverterTest {
    private final ObjectValueConverter c = new ObjectValueConverter();

    @Test
    void nullGivesTheDefaultAndTextIsParsedPerType() throws Exception {
        assertEquals(7, c.getInt(null, 7));
        assertNull(c.getObject(null, 4, 0, null));
        assertEquals(42, c.getInt("42", 0));
        assertEquals(-1, c.getInt(" ", -1));
        assertEquals(5000000000L, c.getLong("5000000000", 0));
        assertEquals((short) 3, c.getShort("3", (short) 0));
        assertEquals((byte) -2, c.getByte("-2", (byte) 0));
        assertTrue(c.getBoolean("true", false));
        assertEquals(1.5, c.getDouble("1.5", 0), 0);
        assertEquals(2.5f, c.getFloat("2.5", 0), 0);
        assertEquals(new BigDecimal("1.25"), c.getBigDecimal("1.25", null));
        // The expected 12 is an Integer, which a Long would not equal, so the long 12 comes back
        // as an Integer for this type code.
        assertEquals(12, c.getObject(12L, 4, 0, null));
        assertEquals(LocalTime.of(10, 11, 12), c.getObject("10:11:12", 92, 0, null));
        assertEquals("abc", c.getObject("abc", 12, 0, null));
        assertArrayEquals("ab".getBytes(), (byte[]) c.getObject("ab", -2, 0, null));
        DateTime t = (DateTime) c.getObject("2024-05-06 07:08:09", 93, 0, null);
        assertEquals("2024-05-06T07:08:09.000", t.format("yyyy-MM-dd'T'HH:mm:ss.fff"));
        assertEquals("1", c.getString(new BigDecimal("1"), null));
    }

    @Test
    void emptyTextGivesEachTypesDefault() throws Exception {
        // getInt on blank text gives the caller's default, but getObject gives each type's own
        // zero value for empty or blank text.
        assertEquals(false, c.getObject("", 16, 0, null));
        assertEquals(0, c.getObject("", 4, 0, null));
        assertEquals(0L, c.getObject(" ", -5, 0, null));
    }

    @Test
    void aDateTimeIsCopied() throws Exception {
        DateTime t = DateTime.parse("2024-01-02T03:04:05Z", "PST");
        DateTime copy = c.convertDateTime(t, null);
        assertNotSame(t, copy);
        // Parsed at 03:04:05 UTC and shown in PST, eight hours behind, the time falls at 19:04:05
        // on the previous day.
        assertEquals("2024-01-01 19:04:05", copy.toString());
    }
}
