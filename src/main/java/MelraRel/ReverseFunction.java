package MelraRel;

public class ReverseFunction extends aib
{
    public ReverseFunction()
    {
        super("REVERSE", 12, 1, 1);
    }

    @Override
    public Object a(rnb context, Object args[])
        throws Exception
    {
        b(args);
        // When this check on the first argument holds, the result is null.
        if(a(args[0]))
            return null;
        else
            return (new StringBuffer(a_3.a(args[0], (String)null))).reverse().toString();
    }
}
