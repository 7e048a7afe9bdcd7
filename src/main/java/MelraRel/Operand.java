package MelraRel;

/** One side of a filter: a column (column set, text its name as written) or a value (text). */
public class Operand {
    /** A java.sql.Types type. */
    public static final class Type {
        private final int code;

        public Type(int code) {
            this.code = code;
        }

        public int getTypeCode() {
            return code;
        }
    }

    public ColumnInfo column;
    public String text;
    private final Type type;

    public Operand(ColumnInfo column, String text, int typeCode) {
        this.column = column;
        this.text = text;
        this.type = new Type(typeCode);
    }

    public Type getType() {
        return type;
    }
}
