/*
 * Keeps two static lookups: a fixed set of aggregate names and a concurrent map of scalar
 * functions keyed by upper-cased name. The static block registers ten built-in functions when the
 * class loads, and register can add more later. get and isAggregate upper-case their argument, so
 * any spelling matches.
 */
package MelraRel;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The SQL functions by name (any case), and which names are aggregates. */
public class FunctionRegistry {
    private static final Set<String> AGGREGATES = Set.of("COUNT", "COUNT_BIG", "SUM", "AVG", "MIN", "MAX");
    private static final Map<String, ScalarFunction> FUNCTIONS = new ConcurrentHashMap<>();

    static {
        for (ScalarFunction f : new ScalarFunction[] {new MinuteFunction(), new ReverseFunction(), new SoundexFunction(),
                new SubstringFunction(), new ToDaysFunction(), new UnicodeFunction(), new QualeZa.Base64EncodeFunction(),
                new QualeZa.CurrentTimestampFunction(), new QualeZa.FirstDayOfMonthFunction(), new QualeZa.JsonMinFunction()}) {
            register(f);
        }
    }

    public static boolean isAggregate(String name) {
        return name != null && AGGREGATES.contains(name.toUpperCase());
    }

    public static void register(ScalarFunction function) {
        // A later registration under the same name, in any case, replaces the earlier function.
        FUNCTIONS.put(function.getName().toUpperCase(), function);
    }

    /** The scalar function of the name, or null. */
    public static ScalarFunction get(String name) {
        // Unlike isAggregate, the name is not checked for null before toUpperCase.
        return FUNCTIONS.get(name.toUpperCase());
    }
}
