/*
 * SQL SUBSTRING function taking two or three arguments and returning VARCHAR. The start position
 * is clamped to the string. A missing length takes the rest of the string, and a negative length
 * raises an error.
 */
package MelraRel;

import java.sql.Types;

public class SubstringFunction extends ScalarFunction
{
  public SubstringFunction()
  {
    super("SUBSTRING", Types.VARCHAR, 2, 3);
  }

  @Override
  public Object evaluate(ExecutionContext context, Object[] args)
    throws Exception
  {
    // When the argument check fails, the function returns null without reading the arguments.
    if (!checkArguments(args, true)) return null;

    String str = Convert.toText(args[0], null);

    // the start position is 1-based
    int start = Convert.toInt(args[1], 0) - 1;
    // A start of 0 or below reads from the first character.
    if (start < 0) {
      start = 0;
    }
    // A start past the end returns an empty string before the length is checked.
    if (start >= str.length()) {
      return "";
    }
    int length = str.length() - start;
    if (args.length > 2) length = Convert.toInt(args[2], 0);

    if (length < 0) {
      throw ErrorFactory.create("Function", Messages.format("You must specify a positive number for the length."), new Object[0]);
    }

    // The length is capped at the characters remaining. For example, SUBSTRING('hello', 2, 10)
    // gives start 1 and min(4, 10) = 4, so "ello"; a length of 3 gives "ell".
    return str.substring(start, start + Math.min(str.length() - start, length));
  }
}
