package MelraRel;

import java.sql.Types;

/** 
 *  UNICODE(character) returns a number which is the unicode representation
 *  of the character
 */
public class UnicodeFunction extends ScalarFunction
{
    public UnicodeFunction()
    {
        // Exactly one argument is accepted.
        super("UNICODE", Types.INTEGER, 1, 1);
    }
	
	@Override
    public Object evaluate(ExecutionContext context , Object[] arguments) throws Exception
    {
        if( !checkArguments(arguments, true) )
            return null;
        
        String value = Convert.toText( arguments[0], null );
        // An empty string has no first character and gives null.
        if( value.length() == 0 )
            return null;
        // Only the first char is used. It is a UTF-16 unit, so a supplementary character yields
        // its high surrogate.
        char firstChar = value.charAt(0);
        
        return (int) firstChar;
    }

}
