package MelraRel;

/**
 * A partial match of a multi-segment path: the node it is rooted at, the index of the segment to
 * match next below that node, and that segment's key (null past the last segment).
 */
class MatchState
{
	private TreeNode node;
	private int index;
	private String nextKey;

	void setStart(TreeNode node) { this.node = node; }
	TreeNode getNode() { return node; }
	void setNode(TreeNode node) { this.node = node; }
	int getIndex() { return index; }
	void setIndex(int index) { this.index = index; }
	String getNextKey() { return nextKey; }
	void setNextKey(String nextKey) { this.nextKey = nextKey; }

	/** tnode is a child of this state's node (any descendant for a recursive segment) and matches seg. */
	boolean matches(TreeNode tnode, SegmentMatcher seg)
	{
		for(TreeNode p = tnode.parent; p != null; p = p.parent)
		{
			if(p == node)
				return seg.matchesNode(tnode);
			if(!seg.isRecursive())
				break;
		}
		return false;
	}
}
