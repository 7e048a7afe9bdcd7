/*
 * Calls registered scalar functions by name through FunctionRegistry, with an ExecutionContext
 * built from null. Checks their results, their handling of null, and the 0x50001 error code for
 * bad arguments or argument counts.
 */
package MelraRel;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ScalarFunctionTest {
    /**
     * Looks up the function by name and passes the arguments as given.
     */
    private static Object call(String name, Object... args) throws Exception {
        return FunctionRegistry.get(name).evaluate(new ExecutionContext(null), args);
    }

    private static int errorCode(String name, Object... args) {
        return assertThrows(DriverException.class, () -> call(name, args)).getCode();
    }

    @Test
    void minute() throws Exception {
        assertEquals(8, call("MINUTE", "2024-05-06 07:08:09"));
        assertNull(call("MINUTE", (Object) null));
    }

    @Test
    void reverseAndUnicode() throws Exception {
        assertEquals("cba", call("REVERSE", "abc"));
        assertEquals(65, call("UNICODE", "A"));
        assertNull(call("UNICODE", (Object) null));
        // An empty string has no first character, so the result is null, as for a null input.
        assertNull(call("UNICODE", ""));
    }

    @Test
    void soundex() throws Exception {
        assertEquals("R163", call("SOUNDEX", "Robert"));
        assertEquals("0000", call("SOUNDEX", ""));
        // neighbouring letters of one code count once, the first letter's too; H and W do not part them
        assertEquals("B100", call("SOUNDEX", "BOBBY"));
        assertEquals("P236", call("SOUNDEX", "Pfister"));
        assertEquals("A261", call("SOUNDEX", "Ashcraft"));
    }

    @Test
    void substring() throws Exception {
        String f = "SUBSTRING";
        // Start 2 with length 10 runs past the end and is cut to bc; start 0 gives the whole text,
        // and a start past the end gives the empty string.
        assertEquals("bc", call(f, "abc", 2, 10));
        assertEquals("abc", call(f, "abc", 0));
        assertEquals("", call(f, "abc", 4));
        // A negative length is an error, not an empty result.
        assertEquals(0x50001, errorCode(f, "abc", 1, -1));
    }

    @Test
    void toDays() throws Exception {
        // 2000-01-01 counts as day 730485, and 1582-10-14 is refused.
        assertEquals(730485, call("TO_DAYS", "2000-01-01"));
        assertEquals(0x50001, errorCode("TO_DAYS", "1582-10-14"));
    }

    @Test
    void wrongArgumentCount() {
        // Too few and too many arguments give the same code.
        assertEquals(0x50001, errorCode("REVERSE"));
        assertEquals(0x50001, errorCode("SUBSTRING", "a", 1, 2, 3));
    }
}
