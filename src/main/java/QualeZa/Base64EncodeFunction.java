/*
 * Implements a scalar function registered as BASE64_ENCODE with a VARCHAR result type. evaluate
 * checks the argument count and returns an empty string for a null-like value. It Base64-encodes a
 * byte array or a String through StringUtil and rejects any other type with a wrapped
 * DriverException.
 */
package QualeZa;

import MelraRel.*;

import java.sql.Types;

public class Base64EncodeFunction extends ScalarFunction
{
    public Base64EncodeFunction()
    {
        super("BASE64_ENCODE",Types.VARCHAR,1,1);
    }

    @Override
    public Object evaluate(ExecutionContext ctx, Object[] args)
            throws Exception
    {
        checkArgumentCount(args);
        Object value = args[0];
        
        // When isNull(value) holds, an empty string is returned before any type check.
        if( isNull(value) )
            return "";
        
        if( value instanceof byte[] )
            return StringUtil.base64((byte[])value);
        else if( value instanceof String )
            return StringUtil.base64((String)value);
        else
            throw ErrorUtil.wrap( new DriverException(0x50004, "BASE64_ENCODE requires a byte array or String as input."));
    }
}
