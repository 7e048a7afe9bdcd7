/*
 * Implements the one-argument REVERSE SQL function, which returns a VARCHAR.
 */
package MelraRel;

import java.sql.Types;

public class ReverseFunction extends ScalarFunction
{
    public ReverseFunction()
    {
        super("REVERSE", Types.VARCHAR, 1, 1);
    }

    @Override
    public Object evaluate(ExecutionContext context, Object args[])
        throws Exception
    {
        checkArgumentCount(args);
        // A null argument gives null; otherwise the argument's text form is reversed, e.g. 'abc'
        // becomes 'cba'.
        if(isNull(args[0]))
            return null;
        else
            return (new StringBuffer(Convert.toText(args[0], null))).reverse().toString();
    }
}
