package MelraRel;

/**
 * One path segment: a name, "*" (any one node) or "**" (a node at any depth), optionally followed
 * by "@attribute".
 */
class SegmentMatcher
{
	private String key;
	private String attribute;

	SegmentMatcher() { reset(); }

	void reset()
	{
		key = "";
		attribute = null;
	}
	/** Returns 0, or 1 for an empty segment or attribute name. */
	int parse(String text)
	{
		reset();
		key = text.trim();
		int at = key.indexOf('@');
		if(at >= 0)
		{
			attribute = key.substring(at + 1).trim();
			key = key.substring(0, at).trim();
			return attribute.length() == 0 ? 1 : 0;
		}
		return key.length() == 0 ? 1 : 0;
	}
	String getKey() { return key; }
	boolean isWildcard() { return key.equals("*"); }
	boolean isRecursive() { return key.equals("**"); }
	boolean matchesNode(TreeNode node)
	{
		return isWildcard() || isRecursive() || key.equals(node.name);
	}
	/** The node has the attribute and, when the segment names an element, that name. */
	boolean matchesAttribute(TreeNode node)
	{
		return attribute != null && node.attributes.contains(attribute) && (key.length() == 0 || matchesNode(node));
	}
}
