/*
 * Checks the jTDS dialect's driver class, that copy returns a new object, and its double-quote
 * identifier quoting, as well as EncodeFlags packing its two fields into one int.
 */
package QualeZa;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JtdsDialectTest {
    @Test
    void namesItsDriverAndCopiesItself() {
        JtdsDialect d = new JtdsDialect();
        assertEquals("net.sourceforge.jtds.jdbc.Driver", d.getDriverClassName());
        assertNotSame(d, d.copy());
        assertEquals("\"x\"", d.quoteIdentifier("x"));
    }

    @Test
    void anEmbeddedQuoteIsDoubled() {
        // A quote inside the name is doubled, which keeps it one identifier.
        assertEquals("\"a\"\"b\"", new JtdsDialect().quoteIdentifier("a\"b"));
    }

    @Test
    void encodeFlagsPackBothValues() {
        EncodeFlags f = new EncodeFlags();
        f.firstFlag = 2;
        f.secondFlag = 1;
        assertEquals(6, f.toFlags());
        f.firstFlag = 3;
        assertEquals(4, f.toFlags());
    }
}
