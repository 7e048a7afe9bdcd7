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

			case 66: // 'B'
			case 70: // 'F'
			case 80: // 'P'
			case 86: // 'V'
				soundex = soundex + '1';
				break;

			case 67: // 'C'
			case 71: // 'G'
			case 74: // 'J'
			case 75: // 'K'
			case 81: // 'Q'
			case 83: // 'S'
			case 88: // 'X'
			case 90: // 'Z'
				soundex = soundex + '2';
				break;

			case 68: // 'D'
			case 84: // 'T'
				// Appending the int 3 to a String adds the digit "3", the same as '3'.
				soundex = soundex + 3;
				break;

			case 76: // 'L'
				soundex = soundex + 4;
				break;

			case 77: // 'M'
			case 78: // 'N'
				soundex = soundex + 5;
				break;

			case 82: // 'R'
				soundex = soundex + 6;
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
