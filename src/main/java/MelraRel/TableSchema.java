package MelraRel;

import java.util.List;

/** The columns of a table, in the schema's order. */
public class TableSchema {
    private final List<ColumnInfo> columns;

    public TableSchema(List<ColumnInfo> columns) {
        this.columns = columns;
    }

    public List<ColumnInfo> getColumns() {
        return columns;
    }

    public int getColumnCount() {
        return columns.size();
    }

    public ColumnInfo get(int index) {
        return columns.get(index);
    }

    public String getName(int index) {
        return columns.get(index).getName();
    }

    public boolean isKey(int index) {
        return columns.get(index).isKey();
    }

    /** The column of a name in any case, else null. */
    public ColumnInfo findColumn(String name) {
        for (ColumnInfo column : columns) {
            if (column.getName().equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }
}
