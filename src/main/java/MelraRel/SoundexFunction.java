package MelraRel;

import java.sql.Types;

public class SoundexFunction extends ScalarFunction
{

	public SoundexFunction()
	{
		super("SOUNDEX", Types.VARCHAR, 1, 1);
	}

	@Override
	public Object evaluate(ExecutionContext context, Object args[])
		throws Exception
	{
		if(!checkArguments(args, true))
			return null;
		// An empty string gives "0000", before charAt(0) would fail.
		if((args[0] instanceof String) && ((String)args[0]).length() == 0)
			return "0000";
		String arg = ValueConverter.asString(args[0], null).toUpperCase();
		// The first character is kept as it is. Vowels, H, W, Y and other characters add nothing.
		String soundex = "" + arg.charAt(0);
		// Neighbouring letters with one code, the first letter included, give it once; a vowel
		// between them gives it again, H and W do not. "BOBBY" gives B, then pads to "B100".
		char last = 0;
		for(int i = 0; i < arg.length() && soundex.length() < 4; i++)
		{
			char c = arg.charAt(i);
			String before = soundex;
			switch(c)
			{
			default:
				break;

			case 'B':
			case 'F':
			case 'P':
			case 'V':
				soundex = soundex + '1';
				break;

			case 'C':
			case 'G':
			case 'J':
			case 'K':
			case 'Q':
			case 'S':
			case 'X':
			case 'Z':
				soundex = soundex + '2';
				break;

			case 'D':
			case 'T':
				soundex = soundex + '3';
				break;

			case 'L':
				soundex = soundex + '4';
				break;

			case 'M':
			case 'N':
				soundex = soundex + '5';
				break;

			case 'R':
				soundex = soundex + '6';
				break;
			}
			char code = soundex.length() > before.length() ? soundex.charAt(soundex.length() - 1) : c == 'H' || c == 'W' ? last : 0;
			if(i == 0 || code == last)
				soundex = before;
			last = code;
		}

		for(; soundex.length() < 4; soundex = soundex + '0');
		return soundex;
	}
}
