package MelraRel;

/** The text of a path as SegmentPathMatcher reads it. */
class PathBuffer
{
	private String text = "";

	void clear() { text = ""; }
	String getText() { return text; }
	void setText(String text) { this.text = text; }
	void trim() { text = text.trim(); }
	int length() { return text.length(); }
	boolean equalsText(String other) { return text.equals(other); }
	boolean contains(String part) { return text.contains(part); }
}
