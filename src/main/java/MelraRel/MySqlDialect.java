/*
 * SQL dialect for MySQL. It uses backtick identifier quoting, supports upserts and savepoints, and
 * reports no native sequences. Upserts are built as INSERT ... SELECT ... ON DUPLICATE KEY UPDATE.
 * One static type mapper is shared by all instances.
 */
package MelraRel;

import java.util.List;

class MySqlDialect extends SqlDialect
{
  public static final TypeMapper typeMapper = new MySqlTypeMapper();

  @Override
  public String getDriverClassName()
  {
    return "com.mysql.jdbc.Driver";
  }

  @Override
  public TypeMapper getTypeMapper() {
    return typeMapper;
  }

  @Override
  public String getIdentifierQuoteFormat() {
    return "`%s`";
  }

  @Override
  public SqlDialect copy() {
    // The dialect holds no per-instance state, so a fresh instance is a full copy.
    return new MySqlDialect();
  }

  @Override
  public boolean supportsUpsert()
  {
    return true;
  }

  @Override
  public boolean supportsNativeSequences()
  {
    return false;
  }

  @Override
  public boolean supportsSavepoints()
  {
    return true;
  }

  @Override
  public String buildUpsertSql(String targetTable, String sourceTable, List<String> columns, int[] types)
    throws Exception
  {
    // Builds one assignment per column, comma-separated. For example, columns [id, name] give
    // `id`=B.`id`,`name`=B.`name`.
    StringBuilder assignments = new StringBuilder();

    for (int i = 0; i < columns.size(); i++) {
      String column = columns.get(i);

      if (assignments.length() > 0) {
        assignments.append(",");
      }
      assignments.append(quoteColumn(column)).append("=").append("B.").append(quoteColumn(column));
    }

    // Table names are inserted as given, without quoting. SELECT * takes the source's columns by
    // position, so their order must match the target table's.
    return "INSERT INTO " + targetTable + " SELECT * FROM " + sourceTable + " AS B " + "ON DUPLICATE KEY UPDATE " + assignments.toString();
  }

  @Override
  public String getMinimumVersion()
    throws Exception
  {
    return "4.1.0";
  }

  @Override
  public String quoteIdentifier(String identifier)
  {
    // Embedded backticks are doubled, so a`b becomes `a``b`. Null or empty input skips the
    // replace, and String.format renders null as `null`.
    if ((!TextUtil.isNullOrEmpty(identifier)) && (identifier.indexOf('`') != -1)) {
      identifier = TextUtil.replaceAll(identifier, "`", "``");
    }
    return String.format(getIdentifierQuoteFormat(), identifier);
  }
}
