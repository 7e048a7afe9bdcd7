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
		// Option bit 1 selects DOTALL and takes precedence over bit 2, MULTILINE. Bit 4 adds
		// CASE_INSENSITIVE independently, so option 5 means DOTALL plus case-insensitive.
		if((option & 1) == 1)
			flags |= 0x20;
		else
		if((option & 2) == 2)
			flags |= 8;
		if((option & 4) == 4)
			flags |= 2;
		pt = Pattern.compile(pattern, flags);
	}

	public RegexMatcher matcher(String content)
	{
		return new RegexMatcher(content, pt.matcher(content));
	}
}
