/*
 * Wraps an eda engine set up with the "3DES" value, so that transform hands a string to the
 * engine's aU method and returns its result. The constructor makes this object the engine's
 * callback target and, while bW is set, sets many engine settings to empty strings, false, zero or
 * an empty byte array, clearing bW afterwards. A vla during setup is ignored, while a vla from
 * transform is rethrown wrapped in mre. Callbacks through a(int, String) go to an optional tpe
 * listener.
 */
package MelraRel;

public class TdesEncryptor
    implements rva
{

    public TdesEncryptor()
    {
        this(null);
    }

    public TdesEncryptor(tpe handler)
    {
        this(handler, null);
    }

    public TdesEncryptor(tpe handler, Object owner)
    {
        engine = null;
        listener = null;
        listener = handler;
        try
        {
            // The owner defaults to this object when none is passed.
            engine = new eda(this, owner != null ? owner : this);
            engine.bW = true;
            engine.e(false);
            engine.o("");
            engine.b(false);
            engine.p("");
            engine.q("");
            engine.n("");
            engine.f("");
            // The only setting given a value that is not empty, false or zero.
            engine.b("3DES");
            engine.t("");
            engine.u("");
            engine.a(0);
            engine.g("");
            engine.h("");
            engine.i("");
            engine.j("");
            engine.k("");
            engine.l("");
            engine.v("");
            engine.w("");
            engine.x("");
            engine.y("");
            engine.F("");
            engine.g(false);
            engine.G("");
            engine.B("");
            engine.H("");
            engine.C("");
            engine.D("");
            engine.E("");
            engine.c("");
            engine.f(false);
            engine.a(new byte[0]);
            engine.I("");
            engine.a(false);
            engine.a("");
            engine.m("");
            engine.r("");
            engine.c(false);
            engine.s("");
            engine.d("");
            engine.e("");
            engine.z("");
            engine.A("");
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
            throw new mre(e);
        }
    }

    @Override
    public void a(int code, String text)
    {
        // Messages are dropped when no listener was given.
        if(listener != null)
            listener.a(code, text);
    }

    private eda engine;
    private tpe listener;
}
