/*
 * Checks MySqlDialect's identifier quoting, upsert SQL, driver name, minimum version and copy.
 */
package MelraRel;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class DialectTest {
    @Test
    void mySqlQuotesAndBuildsUpserts() throws Exception {
        MySqlDialect d = new MySqlDialect();
        // A backtick inside a name is doubled, and the name is wrapped in backticks.
        assertEquals("`a``b`", d.quoteIdentifier("a`b"));
        assertEquals("`ab`", d.quoteIdentifier("ab"));
        // Each listed column is set from the source, which is aliased B.
        assertEquals("INSERT INTO t SELECT * FROM s AS B ON DUPLICATE KEY UPDATE `c`=B.`c`,`d`=B.`d`",
                d.buildUpsertSql("t", "s", Arrays.asList("c", "d"), new int[] {4, 12}));
        assertEquals("com.mysql.jdbc.Driver", d.getDriverClassName());
        assertEquals("4.1.0", d.getMinimumVersion());
        assertTrue(d.copy() instanceof MySqlDialect);
    }
}
