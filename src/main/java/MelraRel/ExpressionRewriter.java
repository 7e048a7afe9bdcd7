/*
 * Visitor that qualifies column references with the statement's table name, but only when the
 * select has no GROUP BY and is not DISTINCT. accepts picks which nodes are visited and rewrite
 * returns their replacements.
 */
package MelraRel;

final class ExpressionRewriter
  implements ExpressionVisitor
{
  private final SelectStatement context;
  /**
   * Built on the first match against a function-valued select item and then reused for later
   * matches.
   */
  private AggregateResolver lazyHelper;

  public ExpressionRewriter(SelectStatement query)
  {
    this.context = query;
  }

  @Override
  public boolean accepts(Expression expression, Expression parent)
  {
    // A wildcard whose parent is COUNT (any case) is refused, so COUNT(*) stays untouched. Every
    // other node is accepted only if it is a ColumnReference.
    if ((expression instanceof WildcardColumn)) {
      if (((parent instanceof FunctionCall)) && (TextUtil.equalsIgnoreCase("COUNT", ((FunctionCall)parent).getName())))
      {
        return false;
      }
    }
    return expression instanceof ColumnReference;
  }

  @Override
  public Expression rewrite(Expression expression, Expression parent) {
    if ((this.context.getSelect().getGroupBy().size() <= 0) && (!this.context.getSelect().isDistinct())) {
      ColumnReference column = (ColumnReference)expression;

      String tableName = this.context.getTableName();

      // A reference nested inside another expression is qualified as is, without being looked up
      // among the select's aliases.
      if (parent != null)
      {
        return new ColumnBuilder().column(column).table(TableReference.forName(tableName).build()).build();
      }
      // A top-level reference is matched by case-insensitive name against the select columns. An
      // aggregate item is resolved through ColumnRewriter, any other item replaces the reference
      // with the table qualified, and no match qualifies the original reference.
      for (SelectColumn item : this.context.getSelect().getColumns()) {
        if (TextUtil.equalsIgnoreCase(column.getName(), item.getName())) {
          if ((item instanceof FunctionCall)) {
            if (this.lazyHelper == null) {
              this.lazyHelper = new AggregateResolver(this.context);
            }
            return ColumnRewriter.rewrite(column, parent, this.lazyHelper);
          }

          return new ColumnBuilder().column(item).table(TableReference.forName(tableName).build()).build();
        }
      }

      return new ColumnBuilder().column(column).table(TableReference.forName(tableName).build()).build();
    }
    // With grouping or DISTINCT present, the expression comes back unchanged.
    return expression;
  }
}
