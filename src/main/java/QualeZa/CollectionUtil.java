package QualeZa;

import java.util.Arrays;
import java.util.Vector;

/** Collections. */
public class CollectionUtil {
    /** The values as a Vector, in order. */
    public static Vector toVector(Object[] values) {
        return new Vector(Arrays.asList(values));
    }
}
