package MelraRel;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SegmentPathMatcherTest {
    final TreeNode r = new TreeNode(null, "r"), a = new TreeNode(r, "a", "id"), b = new TreeNode(a, "b"), c = new TreeNode(b, "c");
    final SegmentPathMatcher m = new SegmentPathMatcher();

    @Test
    void parsePathClassifies() {
        assertEquals(0, m.parsePath(" / "));
        assertEquals(" / ", m.getText());
        assertTrue(m.matches(c));
        assertEquals(0, m.parsePath("@id"));
        assertTrue(m.matches(a));
        assertFalse(m.matches(b));
        assertEquals(0, m.parsePath("b@id"));
        assertFalse(m.matches(a));
        assertEquals(1, m.parsePath("a@"));
        assertEquals(0, m.parsePath("b"));
        assertTrue(m.matches(b));
        assertFalse(m.matches(a));
        assertEquals(1, m.parsePath("*"));
        assertEquals(1, m.parsePath("**"));
        assertFalse(m.matches(b));
        assertEquals(0, m.parsePath("/r//a/b/"));
        assertFalse(m.matches(b)); // nothing until replaceMatch seeds the walk
    }

    @Test
    void matchesWalksAsReplaceMatchMovesIt() {
        m.parsePath("/r/a/b");
        m.replaceMatch(null, r);
        assertFalse(m.matches(a)); // partial: a state below a is pushed
        assertTrue(m.matches(b));
        assertFalse(m.matches(c));
        TreeNode a2 = new TreeNode(r, "a"), b2 = new TreeNode(a2, "b");
        assertFalse(m.matches(b2));
        m.replaceMatch(a, a2);
        assertTrue(m.matches(b2));
        m.replaceMatch(r, r); // back at the root: the deeper state is dropped
        assertFalse(m.matches(b2));
        m.replaceMatch(null, a); // a first segment that does not match the seed leaves nothing
        assertFalse(m.matches(b));

        m.parsePath("/*/b");
        m.replaceMatch(null, r);
        assertFalse(m.matches(a));
        assertTrue(m.matches(b));
        m.parsePath("/r/**/c");
        m.replaceMatch(null, r);
        assertFalse(m.matches(b));
        assertTrue(m.matches(c));
        m.parsePath("/*"); // a lone wildcard matches the seed's children
        m.replaceMatch(null, r);
        assertTrue(m.matches(a));
        assertFalse(m.matches(b));
        m.parsePath("/r"); // the seed completes the path: every node matches
        m.replaceMatch(null, r);
        assertTrue(m.matches(c));
    }
}
