package MelraRel;

public class ToDaysFunction extends aib
{
    /**
     * Dates before this one are rejected, because the day offset holds only from here on.
     */
    private static jff EPOCH = new jff(1582, 10, 15, 0, 0, 0);
    private static int DAY_OFFSET = 578101;


    public ToDaysFunction()
    {
        super("TO_DAYS", 4, 1, 1);
    }

    @Override
    public Object a(rnb context, Object args[])
        throws Exception
    {
        b(args);
        jff date = a_3.a(args[0], (jff)null);
        // A null conversion result gives null, not an error.
        if(date == null)
        {
            return null;
        }
        if(date.g() >= EPOCH.g())
        {
            // The cast to int truncates the difference before DAY_OFFSET is added.
            int days = (int)date.a(EPOCH, 0);
            return days + DAY_OFFSET;
        } else
        {
            throw qib.a("Function", "The parameter '{0}' shouldn't be earlier than 1582-10-15, since for date earlier than 1582-10-15, the TO_DAYS function is not reliable.", new Object[] {
                date.toString()
            });
        }
    }

}
