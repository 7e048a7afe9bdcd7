/*
 * Holds dialect defaults that subclasses override: double-quoted identifiers, no upsert, native
 * sequences or savepoints, and null for the type mapper and the minimum version.
 */
package MelraRel;

import java.util.List;

/** What a database driver dialect tells the driver: its JDBC class, quoting and abilities. */
public abstract class SqlDialect {
    private String driverClassName;

    /** Registers the JDBC driver class this dialect loads. */
    protected void setDriverClassName(String name) {
        driverClassName = name;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public abstract SqlDialect copy();

    public TypeMapper getTypeMapper() {
        return null;
    }

    public String getIdentifierQuoteFormat() {
        return "\"%s\"";
    }

    public boolean supportsUpsert() {
        return false;
    }

    public boolean supportsNativeSequences() {
        return false;
    }

    public boolean supportsSavepoints() {
        return false;
    }

    /**
     * The base throws UnsupportedOperationException, which matches supportsUpsert returning false.
     */
    public String buildUpsertSql(String targetTable, String sourceTable, List<String> columns, int[] types)
            throws Exception {
        throw new UnsupportedOperationException();
    }

    public String getMinimumVersion() throws Exception {
        return null;
    }

    public String quoteIdentifier(String identifier) {
        // Embedded double quotes are doubled before the format is applied, so a"b becomes "a""b"
        // with the default format. The doubling always uses double quotes, even if a subclass
        // changes the format.
        return String.format(getIdentifierQuoteFormat(), StringUtil.replaceAll(identifier, "\"", "\"\""));
    }

    public String quoteColumn(String column) {
        return quoteIdentifier(column);
    }
}
