/*
 * Wraps an av engine so that transform hands a string to the engine's aU method and returns its
 * result, while the three a methods pass the engine's callbacks on to an optional toe listener.
 * The constructor makes this object the engine's callback target and applies fixed starting
 * settings while bW is set, clearing bW afterwards.
 */
package MelraRel;

public class EngineHandler
    implements xta
{

    public EngineHandler()
    {
        this(null);
    }

    public EngineHandler(toe handler)
    {
        this(handler, null);
    }

    public EngineHandler(toe handler, Object owner)
    {
        engine = null;
        listener = null;
        listener = handler;
        try
        {
            // The owner defaults to this object when none is passed; a vla thrown during setup is
            // ignored.
            engine = new av(this, owner != null ? owner : this);
            engine.bW = true;
            engine.e(false);
            engine.b(0);
            engine.c("");
        }
        catch(vla e) { }
        engine.bW = false;
    }

    public String transform(String input)
    {
        try
        {
            return engine.aU(input);
        }
        catch(vla e)
        {
            // Engine failures leave as an mre wrapping the vla, since transform declares no
            // checked exceptions.
            throw new mre(e);
        }
    }

    @Override
    public void a(int code, String text)
    {
        // Callbacks are dropped when no listener was supplied.
        if(listener != null)
            listener.a(code, text);
    }

    @Override
    public void a(byte data[])
    {
        if(listener != null)
            listener.a(data);
    }

    @Override
    public void a(int code, String text, int number, String first, String second, 
            String third, int option)
    {
        if(listener != null)
            listener.a(code, text, number, first, second, third, option);
    }

    private av engine;
    private toe listener;
}
