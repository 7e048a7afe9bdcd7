/*
 * Finds a table's settings by scanning the rows of the catalog that the connection's Schema
 * setting picks, then builds its columns from a bundled text resource. load turns each catalog row
 * into a map with lower-case keys and stops at the first row whose title matches. It passes that
 * map to columns, which reads the column lines that lines caches. The cache is a static map,
 * filled once under the class lock and shared by all callers.
 */
package MelraRel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.JDBCType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a table's settings: its row of the ViewCatalog of the connection's catalog (the "Schema"
 * setting: ShipStation, the default, or ShipstationV2) and its columns from shipstation-columns.txt.
 */
public class SettingsLoader {
    public static final String V2 = "ShipstationV2";
    private static Map<String, List<String[]>> columnLines;

    /**
     * A Schema value equal to V2, ignoring case, picks V2; null or any other value picks the
     * default catalog.
     */
    public static String getCatalog(PropertyBag settings) {
        return StringUtil.equalsIgnoreCase(settings.get("Schema"), V2) ? V2 : "ShipStation";
    }

    /** The table's settings; an unknown table gives null, or an error when it is required. */
    public static TableSettings load(PropertyBag settings, String table, boolean required) throws CatalogException {
        String catalog = getCatalog(settings);
        for (String[] row : ViewCatalog.load(catalog).getRows()) {
            Map<String, String> values = new HashMap<String, String>();
            // Entries after the first are read as name,value pairs, so {x, Title, Orders,
            // Other:Get, p} puts title=Orders and other:get=p. An odd trailing entry is dropped
            // because i + 1 must stay in range.
            for (int i = 1; i + 1 < row.length; i += 2) {
                values.put(row[i].toLowerCase(), row[i + 1]);
            }
            if (StringUtil.equalsIgnoreCase(values.get("title"), table)) {
                return new TableSettings(catalog, values.get("title"), values, new TableSchema(columns(catalog, values)));
            }
        }
        if (required) {
            throw new CatalogException(393217, Messages.format("Table {0} is not found in the {1} catalog.", table, catalog));
        }
        return null;
    }

    /**
     * The table's columns. A column whose filter name is the placeholder that a path other than the
     * first ends with (the single item's id) requires refiltering.
     */
    private static List<ColumnInfo> columns(String catalog, Map<String, String> table) {
        String[] paths = StringUtil.split(table.get("other:get"), ";");
        List<ColumnInfo> list = new ArrayList<ColumnInfo>();
        // The key matches the one lines builds from a table line, so a table with no column lines
        // gives an empty list, not an error.
        List<String[]> lines = lines().get((catalog + " " + table.get("title")).toUpperCase());
        for (String[] line : lines == null ? new ArrayList<String[]>() : lines) {
            Map<String, String> properties = new HashMap<String, String>();
            boolean key = false;
            // From the third token on: a bare key marks a key column, name=value is stored as
            // other:name, and a bare flag is stored with the value true. Only the name part is
            // lower-cased.
            for (int i = 2; i < line.length; i++) {
                int eq = line[i].indexOf('=');
                if (line[i].equals("key")) {
                    key = true;
                } else {
                    properties.put("other:" + (eq < 0 ? line[i] : line[i].substring(0, eq)).toLowerCase(), eq < 0 ? "true" : line[i].substring(eq + 1));
                }
            }
            // Example: paths orders;orders/{orderid} and a column OrderId with no filtername give
            // the placeholder {orderid}. The second path ends with it, so refilter is true; the
            // first path is never checked.
            String placeholder = "{" + StringUtil.coalesce(properties.get("other:filtername"), line[0]).toLowerCase() + "}";
            boolean refilter = false;
            for (int i = 1; i < paths.length; i++) {
                refilter |= paths[i].toLowerCase().endsWith(placeholder);
            }
            // The second token must be a JDBCType constant name such as VARCHAR, because valueOf
            // throws IllegalArgumentException for any other name.
            list.add(new ColumnInfo(line[0], JDBCType.valueOf(line[1]).getVendorTypeNumber(), key, catalog, properties, refilter));
        }
        return list;
    }

    /** The column lines of the data file by "CATALOG TITLE", read once. */
    private static synchronized Map<String, List<String[]>> lines() {
        if (columnLines == null) {
            Map<String, List<String[]>> map = new HashMap<String, List<String[]>>();
            List<String[]> current = null;
            // The field is assigned only after the whole resource is read, so a read that throws
            // leaves it null and the next call tries again.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(SettingsLoader.class.getResourceAsStream("/shipstation-columns.txt"), StandardCharsets.UTF_8))) {
                for (String text; (text = in.readLine()) != null;) {
                    String[] parts = text.trim().split("\\s+");
                    if (text.trim().isEmpty() || text.startsWith("#")) {
                        continue;
                    } else if (parts[0].equals("table")) {
                        current = new ArrayList<String[]>();
                        map.put((parts[1] + " " + parts[2]).toUpperCase(), current);
                    } else {
                        current.add(parts);
                    }
                }
            } catch (IOException e) {
                throw ErrorUtil.wrap(e);
            }
            columnLines = map;
        }
        return columnLines;
    }
}
