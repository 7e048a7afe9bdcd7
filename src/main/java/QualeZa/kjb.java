package QualeZa;

import java.util.Arrays;
import java.util.Vector;

/** Collections. */
public class kjb {
    /** The values as a Vector, in order. */
    public static Vector a(Object[] values) {
        return new Vector(Arrays.asList(values));
    }
}
