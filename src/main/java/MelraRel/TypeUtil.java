package MelraRel;

import java.sql.Types;

/** Column type and operator helpers of the REST queries. */
public class TypeUtil {

    /** The SQL text of an operator, as other:supportedoperators lists it. */
    public static String symbol(Operator op) {
        switch (op) {
            case EQUAL: return "=";
            case NOT_EQUAL: return "<>";
            case BIGGER: return ">";
            case BIGGER_EQUAL: return ">=";
            case SMALLER: return "<";
            case SMALLER_EQUAL: return "<=";
            default: return op.name().replace('_', ' ');
        }
    }

    /** Whether a comma-separated operator list holds op; an empty list allows = alone. */
    public static boolean supportsOperator(String supported, Operator op) {
        if (StringUtil.isNullOrEmpty(supported)) {
            return op == Operator.EQUAL;
        }
        return StringUtil.containsValue(StringUtil.split(supported, true, ",", true), symbol(op), true);
    }

    /** The JSON type a value of a java.sql.Types type is written as. */
    public static JsonValueType toJsonType(int sqlType, JsonValueType def) {
        switch (sqlType) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
            case Types.FLOAT: case Types.REAL: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
                return JsonValueType.NUMBER;
            case Types.BIT: case Types.BOOLEAN:
                return JsonValueType.BOOLEAN;
            default:
                return def;
        }
    }
}
