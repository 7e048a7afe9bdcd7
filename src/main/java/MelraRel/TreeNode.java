package MelraRel;

import java.util.Arrays;
import java.util.List;

/** A node of the tree a SegmentPathMatcher walks: its name, parent and attribute names. */
class TreeNode
{
	final TreeNode parent;
	final String name;
	final List<String> attributes;

	TreeNode(TreeNode parent, String name, String... attributes)
	{
		this.parent = parent;
		this.name = name;
		this.attributes = Arrays.asList(attributes);
	}
}
