package MelraRel;

/**
 * An ORDER BY item: a column and its direction. In a query's ORDER BY list it is the node of an
 * item with a direction; a bare expression there is ascending.
 */
public class OrderByItem extends Expression {
    private final String columnName;
    private final SortOrder direction;

    public OrderByItem(String columnName, SortOrder direction) {
        this.columnName = columnName;
        this.direction = direction;
    }

    /** The item of an entry of an ORDER BY list. */
    public static OrderByItem of(Expression item) {
        return item instanceof OrderByItem ? (OrderByItem) item : new OrderByItem(item.getName(), SortOrder.Asc);
    }

    @Override
    public String getName() {
        return columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public SortOrder getDirection() {
        return direction;
    }
}
