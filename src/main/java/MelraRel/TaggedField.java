/*
 * Reads one tagged value from a uo reader into exactly one of three public fields, chosen by the
 * tag.
 */
package MelraRel;

class TaggedField
{

    TaggedField()
    {
        element = null;
        data = null;
        secondary = null;
    }

    public void parse(uo reader)
    {
        int tag = reader.f();
        // Tag 128 keeps raw bytes, tag 161 builds a tm that is also given the tag, and any other
        // tag is parsed as an fm.
        if(tag == 128)
        {
            data = reader.q();
        } else
        {
            if(tag == 161)
            {
                secondary = new tm();
                secondary.a(reader, tag);
                return;
            }
            element = new fm();
            element.a(reader);
        }
    }

    public fm element;
    public byte data[];
    public tm secondary;
}
