/*
 * Tests tree nodes against a path. parsePath picks a mode, then matches checks each node against
 * it. In multi-segment mode the result depends on matchStack, which replaceMatch(null, start)
 * seeds and replaceMatch(old, new) retargets; until it is seeded, matches returns false.
 */
package MelraRel;

import java.util.Vector;

class SegmentPathMatcher
{
	// 0 = attribute path, 1 = single segment, 2 = multi-segment path, 3 = matches everything
	private int mode;
	private PathBuffer pathBuffer;
	private SegmentMatcher segmentMatcher;
	
	/**
	 * One SegmentMatcher per non-empty slash piece, used only in mode 2.
	 */
	private Vector segments;
	private Vector matchStack;
	
	public SegmentPathMatcher()
	{
		this.pathBuffer = new PathBuffer();
		this.segmentMatcher = new SegmentMatcher();
		this.segments = new Vector();
		this.matchStack = new Vector();
		reset();
	}
	public void reset()
	{
		this.mode = 0;
		this.pathBuffer.clear();
		this.segmentMatcher.reset();
		this.segments.clear();
		this.matchStack.clear();
	}
	public String getText()
	{
		return this.pathBuffer.getText();
	}
	/**
	 * Returns 0 on success; otherwise the failing segment's code, or 1 for a lone wildcard or
	 * recursive segment.
	 */
	public int parsePath(String path)
	{
		reset();
		
		PathBuffer pb = new PathBuffer();
		pb.setText(path);
		pb.trim();
		this.pathBuffer.setText(path);
		int ret = 0;

		// The path is trimmed only for these tests; getText returns it as given.
		if(pb.length() == 0 || pb.equalsText("/"))
		{
			this.mode = 3;
		}
		else if(pb.contains("@"))
		{
			ret = this.segmentMatcher.parse(path);
			if(ret == 0)
				this.mode = 0;
		}
		else if(pb.contains("/"))
		{
			PathBuffer piece = new PathBuffer();
			Tokenizer tk = new Tokenizer();
			tk.tokenize(path, "/");
			SegmentMatcher segment;
			// Empty pieces are skipped, so "a//b" gives two segments; the first piece that fails
			// to parse returns its code at once, keeping the segments parsed before it.
			for(; tk.hasMoreTokens(); )
			{
				piece.setText(tk.nextToken());
				piece.trim();
				if(piece.length() > 0)
				{
					segment = new SegmentMatcher();
					ret = segment.parse(piece.getText());
					if(ret != 0)
						return ret;
					this.segments.add(segment);
				}
			}

			// Slashes alone, like "//", match everything as "/" does.
			if(ret == 0)
				this.mode = this.segments.isEmpty() ? 3 : 2;
		}
		else
		{
			// A single segment may not be a wildcard or recursive; that case returns 1.
			ret = this.segmentMatcher.parse(path);
			if(this.segmentMatcher.isWildcard() || this.segmentMatcher.isRecursive())
				ret = 1;
			if(ret == 0)
				this.mode = 1;
		}
		return ret;
	}
	public boolean matches(TreeNode tnode)
	{
		boolean result = false;
		if(this.mode == 3)
			result = true;
		else if(this.mode == 0)
			result = this.segmentMatcher.matchesAttribute(tnode);
		else if(this.mode == 1)
			result = this.segmentMatcher.matchesNode(tnode);
		else if(this.mode == 2)
		{
			if(this.matchStack.size() == 0)
				result = false;
			else
			{
				// Only the newest state is tested. A null next key matches only once its index is
				// past the last segment; a node matching the current segment matches at the last
				// one, and otherwise pushes a state for the next segment and returns false.
				MatchState mstate = (MatchState)matchStack.lastElement();
				if(mstate.getNextKey() == null)
				{
					if(mstate.getIndex() >= this.segments.size())
						result = true;
				}
				else if(mstate.matches(tnode, (SegmentMatcher)this.segments.get(mstate.getIndex())))
				{
					if(mstate.getIndex() == this.segments.size() - 1)
						result = true;
					else
					{
						MatchState nstate = new MatchState();
						nstate.setStart(tnode);
						nstate.setIndex(mstate.getIndex() + 1);
						
						if(this.segments.size() > (mstate.getIndex() + 1))
							nstate.setNextKey(((SegmentMatcher)this.segments.get(mstate.getIndex() + 1)).getKey());
						this.matchStack.add(nstate);
						result = false;
					}
				}
			}
		}
		return result;
	}
	public void replaceMatch(TreeNode oldnode, TreeNode newnode)
	{
		if(this.mode != 2)
			return;

		// A null oldnode restarts: a wildcard or recursive first segment starts at index 0, a
		// first segment matching the node starts at 1, and otherwise the stack is left empty.
		if(oldnode == null)
		{
			this.matchStack.clear();
			MatchState mstate = new MatchState();
			mstate.setStart(newnode);
			boolean add = false;
			SegmentMatcher seg = (SegmentMatcher)this.segments.get(0);
			if(seg.isWildcard() || seg.isRecursive())
			{
				mstate.setIndex(0);
				add = true;
			}
			else if(seg.matchesNode(newnode))
			{
				mstate.setIndex(1);
				add = true;
			}
			if(this.segments.size() > mstate.getIndex())
				mstate.setNextKey(((SegmentMatcher)this.segments.get(mstate.getIndex())).getKey());
				
			if(add)
				this.matchStack.add(mstate);
		}
		else
		{
			// Each state recorded for oldnode takes newnode, and every state above it is dropped.
			for(int i = 0; i < this.matchStack.size(); i++)
			{
				MatchState mstate = (MatchState)this.matchStack.get(i);
				if(mstate.getNode() == oldnode)
				{
					mstate.setNode(newnode);
					for(int j = this.matchStack.size() - 1; j > i; j--)
						this.matchStack.removeElementAt(j);
				}
			}
		}
	}
}
