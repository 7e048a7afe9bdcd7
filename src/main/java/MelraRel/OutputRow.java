package MelraRel;

import java.util.ArrayList;
import java.util.List;

/** The output of a running operation: the row being filled and the rows committed so far. */
public class OutputRow {
    private final String settings;
    private final PropertyBag record = new PropertyBag();
    final List<PropertyBag> rows = new ArrayList<PropertyBag>();

    OutputRow(String settings) {
        this.settings = settings;
    }

    /** A connection setting, such as "encoding". */
    public String getSetting(String name) {
        PropertyBag bag = new PropertyBag();
        StringUtil.copySettings(settings, bag, false);
        return bag.get(name);
    }

    public PropertyBag getRecord() {
        return record;
    }

    public void set(String name, String value) {
        record.set(name, value);
    }

    /** Adds a copy of the current row to the committed rows; the row keeps its values. */
    public void commit() {
        PropertyBag row = new PropertyBag();
        row.setValues(record.values);
        rows.add(row);
    }
}
