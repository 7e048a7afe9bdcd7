/*
 * SQL MINUTE with exactly one argument: a null argument gives null, any other is converted to a
 * date-time and its minute returned.
 */
package MelraRel;

import java.sql.Types;

public class MinuteFunction extends ScalarFunction
{

	public MinuteFunction()
	{
		super("MINUTE", Types.INTEGER, 1, 1);
	}

	@Override
	public Object evaluate(ExecutionContext context, Object args[])
		throws Exception
	{
		checkArgumentCount(args);
		if(isNull(args[0]))
		{
			return null;
		} else
		{
			return ValueConverter.toDateTime(args[0], new CalendarInfo()).getMinute();
		}
	}
}
