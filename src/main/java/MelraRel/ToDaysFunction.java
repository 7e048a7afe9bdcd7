/*
 * Implements the one-argument TO_DAYS function, which returns an integer day number for dates from
 * 1582-10-15 onward and null for a null date.
 */
package MelraRel;

import java.sql.Types;

public class ToDaysFunction extends ScalarFunction
{
    private static DateTime EPOCH = new DateTime(1582, 10, 15, 0, 0, 0);
    /**
     * Day number of 1582-10-15 itself; each later day adds one, e.g. 1582-10-16 gives 578102.
     */
    private static int DAY_OFFSET = 578101;


    public ToDaysFunction()
    {
        super("TO_DAYS", Types.INTEGER, 1, 1);
    }

    @Override
    public Object evaluate(ExecutionContext context, Object args[])
        throws Exception
    {
        checkArgumentCount(args);
        DateTime date = Convert.toDateTime(args[0], null);
        // An argument that Convert.toDateTime turns into null yields a null result.
        if(date == null)
        {
            return null;
        }
        // Only dates on or after EPOCH are counted; earlier ones raise an error.
        if(!date.toInstant().isBefore(EPOCH.toInstant()))
        {
            int days = (int)EPOCH.daysUntil(date);
            return days + DAY_OFFSET;
        } else
        {
            throw ErrorFactory.create("Function", "The parameter '{0}' shouldn't be earlier than 1582-10-15, since for date earlier than 1582-10-15, the TO_DAYS function is not reliable.", new Object[] {
                date.toString()
            });
        }
    }

}
