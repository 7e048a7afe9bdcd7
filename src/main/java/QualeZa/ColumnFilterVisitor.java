package QualeZa;

import java.util.Hashtable;

/**
 * <p>
 * Removes unsupported columns and operations from the expression tree. If
 * strict is true, then return null for any node dependent on an
 * unresolved column.
 * </p>
 */
public class ColumnFilterVisitor extends usb {
	
	private final ttb context;
	private final Hashtable<String, mfd> columnMap;
	private final boolean strict;
	
	/**
	 * <p>
	 * ColumnFilterVisitor constructor comment.
	 * </p>
	 * @param columnMap the column map
	 * @param context the ttb
	 * @param strict if true we will remove the criteria from the expression
	 * tree for non valid column
	 */
	public ColumnFilterVisitor(Hashtable<String, mfd> columnMap,
		ttb context, boolean strict) {
		this.columnMap = columnMap;
		this.strict = strict;
		this.context = context;
	}

	/**
	 * Evaluates the expression, removing nodes that depend on unresolved
	 * columns.
	 */
	protected zqb a(zqb expr) throws Exception {
		// Only criteria that are asb nodes are checked against the column map; all other nodes go
		// straight to the base visitor.
		if(tmb.CRITERIA == b && expr instanceof asb) {
			String name = ndf.C(
				context.c()
			);
			
			// Tables missing from the map are not filtered.
			if(columnMap.containsKey(name)) {
			  mfd schema = columnMap.get(name);

				wmb column = schema.a(expr.c());

				// A column passes if t() is true or IsValidInWhere is set; when strict is false a
				// failing node is kept.
				if(column == null || 
					(!column.t() && !ndf.c(column.a("IsValidInWhere"), false))) {
					if(strict) {
						return null;
					}
				}
			}
		}

		return super.a(expr);
	}

	/**
	 * Evaluates a binary expression, checking that the operands are valid.
	 */
	protected irb a(irb expr) throws Exception {
		// For frb, a removed operand leaves only the other side, so the remaining criterion
		// survives alone.
		if(expr instanceof frb) {
			frb be = (frb) expr;
			wrb l = a(be.c());
			wrb r = a(be.d());

			// Unchanged operands return the same instance, so parents can detect that nothing
			// changed by identity.
			if(l == be.c() && r == be.d()) {
				return be;
			} else if(l != null && r != null) {
				return new frb(
					l, be.e(), r);
			} else if(l != null) {
				return (irb) l;
			} else if(r != null) {
				return (irb) r;
			} else {
				return null;
			}
		} else if(expr instanceof prb) {
			prb be = (prb) expr;
			wrb l = a(be.e());
			wrb r = a(be.f());
			
			if(l == be.e() && r == be.f()) {
				return be;
			} else if(l != null && r != null) {
				return new prb(
					l, be.k(), r);
			} else {
				return null;
			}
		} else {
			return super.a(expr);
		}
	}	
	
}
