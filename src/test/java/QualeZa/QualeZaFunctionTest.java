/*
 * Tests built-in functions that are looked up by name in FunctionRegistry and evaluated against
 * one shared ExecutionContext. The context's Session appends each traced message to the traced
 * list as "level text", so tests can assert both a function's result and what it reported. The
 * tests cover base64 encoding, the current timestamp under a changed default time zone, the first
 * day of a month with month offsets, and JSON_MIN over plain arguments and over a parsed JSON
 * document.
 */
package QualeZa;

import static org.junit.jupiter.api.Assertions.*;

import MelraRel.*;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import org.junit.jupiter.api.Test;

class QualeZaFunctionTest {
    private final List<String> traced = new ArrayList<>();
    /**
     * The level goes first and is joined to the formatted text by a space, so a level-3 message
     * from JSON_MIN reads "3 JSON_MIN: ...", as the later prefix check expects.
     */
    private final ExecutionContext context = new ExecutionContext(new Session((level, category, format, args) ->
            traced.add(level + " " + Messages.format(format, args))));

    private Object call(String name, Object... args) throws Exception {
        return FunctionRegistry.get(name).evaluate(context, args);
    }

    @Test
    void base64Encode() throws Exception {
        String f = "BASE64_ENCODE";
        assertEquals("YWJj", call(f, "abc"));
        assertEquals("YWJj", call(f, (Object) "abc".getBytes(StandardCharsets.UTF_8)));
        // A null argument yields the empty string, not null.
        assertEquals("", call(f, (Object) null));
        // An argument that is neither text nor bytes fails with code 0x50004.
        assertEquals(0x50004, assertThrows(DriverException.class, () -> call(f, 5)).getCode());
    }

    @Test
    void currentTimestamp() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is switched so that the DateTime must agree with both the absolute
        // clock and the local wall time of that zone; finally restores it so later tests see the
        // usual default.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            DateTime now = (DateTime) call("CURRENT_TIMESTAMP");
            assertTrue(Math.abs(now.toInstant().toEpochMilli() - System.currentTimeMillis()) < 5000);
            assertTrue(Math.abs(Duration.between(LocalDateTime.now(), LocalDateTime.of(now.getDate(), now.getTime())).toSeconds()) < 5);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void firstDayOfMonth() throws Exception {
        assertEquals("2024-05-01", call("FDMONTH", "2024-05-17").toString());
        // An offset of -2 steps back two months, so 2024-05-17 gives 2024-03-01.
        assertEquals("2024-03-01", call("FDMONTH", "2024-05-17", -2).toString());
        DateTime d = new DateTime(2024, 5, 17);
        assertEquals("2024-06-01", call("FDMONTH", d, 1).toString());
        // The repeated call and the check below show that the DateTime argument is left unchanged,
        // so each call gives the same answer.
        assertEquals("2024-06-01", call("FDMONTH", d, 1).toString());
        assertEquals("2024-05-17", d.toString());
    }

    @Test
    void jsonMinOfArguments() throws Exception {
        // Numbers and numeric text are compared as numbers, and the result is the Double 1.0.
        assertEquals(1.0, call("JSON_MIN", 3, "1", 2));
        // Text that is not a number, with no document, fails with code 0x50001.
        assertEquals(0x50001, assertThrows(DriverException.class, () -> call("JSON_MIN", "x")).getCode());
    }

    @Test
    void jsonMinOverDocument() throws Exception {
        JsonDocumentParser doc = new JsonDocumentParser(null, null);
        doc.parse("{\"o\":[{\"l\":[{\"p\":4},{\"p\":\"2.5\"}]},{\"l\":[{\"p\":\"n/a\"},{\"q\":1}]}]}");
        // The [x] steps walk every element of o and of l; 4 and "2.5" parse as numbers, "n/a" and
        // the element with no p are skipped, so the result is 2.5 and nothing is traced.
        assertEquals(2.5, call("JSON_MIN", doc, "$.o[x].l[x].p"));
        assertTrue(traced.isEmpty());
        // A path that matches nothing gives null and traces one level-3 message.
        assertNull(call("JSON_MIN", doc, "/json/none[x]/p"));
        assertEquals(1, traced.size());
        assertTrue(traced.get(0).startsWith("3 JSON_MIN: "));
        // With no session, the same miss still gives null and nothing is thrown.
        assertNull(FunctionRegistry.get("JSON_MIN").evaluate(new ExecutionContext(null), new Object[] {doc, "/json/none[x]"}));
        assertNull(call("JSON_MIN", doc)); // no path: a path error, traced
        assertEquals(2, traced.size());
    }
}
