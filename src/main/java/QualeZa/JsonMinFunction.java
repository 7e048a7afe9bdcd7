/*
 * Computes JSON_MIN as a Double in one of two ways. When the first argument is a
 * JsonDocumentParser, the second argument becomes an XPath, and findMinValue walks the document,
 * expanding each [x] marker over the children found there. Otherwise every argument is read as
 * text, and the smallest numeric one wins. Errors in document mode are traced and give null
 * instead of propagating.
 */
package QualeZa;

import MelraRel.*;

import java.sql.Types;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Returns the minimum numeric value of the arguments, or of the values at a
 * path in a JSON document.
 */
public class JsonMinFunction extends ScalarFunction {
	/**
	 * Initializes the function.
	 */
	public JsonMinFunction() {
		super("JSON_MIN", Types.DOUBLE, 1, Integer.MAX_VALUE);
	}
	
	public Object evaluate(ExecutionContext context, Object[] args) throws Exception {		
		JsonDocumentParser document = null;
		checkArgumentCount(args);
		
		String[] argValues = new String[args.length];
		
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			
			if (i == 0 && (arg instanceof JsonDocumentParser)) {
				document = (JsonDocumentParser) arg;
			} else {
				argValues[i] = Convert.toText(arg, null);
			}
		}
				
		// Document mode reads only argValues[1]; later arguments are ignored, and argValues[0]
		// stays null.
		if (document != null) {
			try {
				// A missing path is a path error too.
				String path = JsonPaths.toXPath(argValues[1]);
				return JsonMinFunction.minValueOf(document, path);
			} catch (Exception ex) {
				// Tracing needs both a session and its tracer, and either may be absent; null is
				// returned either way.
				Session session = context.getSession();
				
				if (session != null) {
					Tracer tracer = session.getTracer();
				
					if (tracer != null) {
						tracer.trace(
							3,
							TraceCategory.FUNCTION,
							"{0}: {1}", "JSON_MIN", StringUtil.getMessage(ex));		
					}
				}
				
				return null;
			}
		}
		
		Vector values = CollectionUtil.toVector(argValues);		
		Double min = null;
		
		for (Enumeration en = values.elements(); en.hasMoreElements();) {
			String text = (String) en.nextElement();
			
			// Null and empty texts are skipped, so ("3", "", "1.5") gives 1.5, and input that is
			// all empty returns null.
			if (!StringUtil.isNullOrEmpty(text)) {
				try {
					double n = Convert.toDouble(text, 0.0);
				
					if (min == null) {
						min = n;
					} else {
						if (n < min) {
							min = n;
						}
					}
				} catch (Exception ex) {
					throw ErrorFactory.create("Function",
						Messages.format("The value {0} is not a numeric.", new Object[] {text}),
						new Object[] {});
				}
			}
		}
		
		return min;
	}
	
	private static double minValueOf(JsonDocumentParser document, String path) 
		throws Exception {
		
		Object min = JsonMinFunction.findMinValue(document, path);
		
		// When no numeric value is found at the path, or at any expanded path, the result is 0.0
		// rather than null.
		if (min == null) {
			return 0.0;
		}
		
		return (Double) min;
	}
	
	private static Object findMinValue(JsonDocumentParser document,
		String path) throws Exception {
	
		if (!path.contains("[x]")) {	
			if (!document.hasXPath(path)) {
				return null;
			}
					
			document.setXPath(path);
			
			if (StringUtil.isNumeric(document.getText())) {
				return StringUtil.toDouble(document.getText(), 0.0);
			} else {
				return null;
			}
		}
				
		// Only the first [x] is expanded here; any later [x] in the suffix is expanded by the
		// recursive call, so a[x]/b with three children tries a[0]/b, a[1]/b and a[2]/b.
		Object min = null;
		int index = path.indexOf("[x]");
				
		String prefix = path.substring(0, index);
		String suffix = path.substring(index + "[x]".length());
		
		document.setXPath(prefix);
		int total = document.getChildCount();
		
		for (int i = 0; i < total; i++) {
			StringBuilder itemPath = new StringBuilder();
			
			itemPath.append(prefix);
			itemPath.append("[");
			itemPath.append(i);
			itemPath.append("]");
			itemPath.append(suffix);
			
			Object value = JsonMinFunction.findMinValue(document, itemPath.toString());
			
			if (value != null) {
				if (min == null) {
					min = value;
				} else {
					if (((Double) value) < ((Double) min)) {
						min = value;
					}
				}					
			}
		}
		
		return min;
	}
	
}
