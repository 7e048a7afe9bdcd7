/*
 * Runs JSON text through ParserAdapter, checking both its compact output and the listener calls
 * made along the way.
 */
package QualeZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ParserAdapterTest {
    @Test
    void forwardsNodeEventsToTheListener() {
        List<String> events = new ArrayList<>();
        // Only three callbacks record events; the other two are left empty.
        JsonNodeListener listener = new JsonNodeListener() {
            public void startObject(int depth, boolean[] setState) { events.add("{" + depth); }
            public void endObject(int depth) { events.add("}" + depth); }
            public void handleNode(String name, int type, int depth, String data, boolean[] setState) {
                events.add(name + ":" + type + ":" + depth + ":" + data);
            }
            public void handleFullNode(String[] fullNode, boolean[] setState) { }
            public void handleBinary(byte[] parent, String name, long longValue, int type) { }
        };
        assertEquals("{\"a\":[1,\"x\"]}", new ParserAdapter(listener).convert("{ \"a\": [1, \"x\"] }"));
        // The walk opens with a root node json at depth 0, and array elements are reported under
        // the array's name a at depth 2.
        assertEquals(List.of("json:0:0:null", "{0", "a:1:1:null", "a:3:2:1", "a:2:2:x", "}0"), events);
        assertEquals("[]", new ParserAdapter().convert("[]"));
        // An unclosed object fails with MelraRel's JSON runtime exception.
        assertThrows(MelraRel.JsonRuntimeException.class, () -> new ParserAdapter().convert("{"));
    }
}
