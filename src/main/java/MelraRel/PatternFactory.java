/*
 * Compiles a regex once, with flags taken from an option bitmask: bit 1 gives DOTALL, otherwise
 * bit 2 gives MULTILINE, and bit 4 adds CASE_INSENSITIVE. Option 7 thus gives DOTALL with
 * CASE_INSENSITIVE and no MULTILINE.
 */
package MelraRel;

import java.util.regex.Pattern;

class PatternFactory
{
	private int flags;
	private Pattern pt;

	public PatternFactory(String pattern)
	{
		this(pattern, 0);
	}

	public PatternFactory(String pattern, int option)
	{
		flags = 0;
		pt = null;
		if((option & 1) == 1)
			flags |= Pattern.DOTALL;
		else
		if((option & 2) == 2)
			flags |= Pattern.MULTILINE;
		if((option & 4) == 4)
			flags |= Pattern.CASE_INSENSITIVE;
		pt = Pattern.compile(pattern, flags);
	}

	public RegexMatcher matcher(String content)
	{
		return new RegexMatcher(content, pt.matcher(content));
	}
}
