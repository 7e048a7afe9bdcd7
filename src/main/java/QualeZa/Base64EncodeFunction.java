package QualeZa;

public class Base64EncodeFunction extends cib
{
    public Base64EncodeFunction()
    {
        super("BASE64_ENCODE",12,1,1);
    }

    @Override
    public Object a(qnb ctx, Object[] args)
            throws Exception
    {
        b(args);
        Object value = args[0];
        
        // When a(value) holds, an empty string is returned before any type check.
        if( a(value) )
            return "";
        
        // Only byte arrays and strings are accepted; anything else raises error 0x50004.
        if( value instanceof byte[] )
            return ndf.e((byte[])value);
        else if( value instanceof String )
            return ndf.U((String)value);
        else
            throw mgb.a( new mnb.a().a(0x50004).b("BASE64_ENCODE requires a byte array or String as input.").c());
    }
}
