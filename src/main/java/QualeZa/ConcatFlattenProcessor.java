/*
 * Handles the ConcatFlatten operation: a(qtb) defers to the inherited c check, and a(qtb, zkd)
 * passes the name, cast to jtb, to a new JsonNormalizingModifier.
 */
package QualeZa;

import java.util.List;

/**
 * <p>
 * Processes concat flatten function.
 * </p>
 */
final class ConcatFlattenProcessor extends old {
	
	public ConcatFlattenProcessor(ynb context, List<Exception> withinView) {
		super(opb.ConcatFlatten, context, withinView);
	}
	
	protected boolean a(qtb name) {	
		return c(name);
	}

	public void a(qtb name, zkd entry) {
		JsonNormalizingModifier modifier = new JsonNormalizingModifier(null, c);
		
		modifier.b((jtb) name, b, entry);
	}
}
