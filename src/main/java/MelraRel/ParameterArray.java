/*
 * Holds a fixed array of wcc items and gives bounds-checked access to them by index.
 */
package MelraRel;

class ParameterArray extends flc
{

    public ParameterArray(wcc parameters[])
    {
        items = parameters;
    }

    public int size()
    {
        return items.length;
    }

    public wcc get(int n)
        throws wre
    {
        // Valid indexes run from 0 to size()-1; any other value, e.g. -1, raises wre with code 3.
        if(n > -1 && n < size())
            return items[n];
        else
            throw new wre(3, tre.a("The index '{0}' is out of range.", Integer.valueOf(n)));
    }

    private wcc items[];
}
