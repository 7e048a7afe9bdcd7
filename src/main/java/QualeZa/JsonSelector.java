package QualeZa;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * <p>
 * Selects the value at a specific path in a JSON document.
 * </p>
 */
public class JsonSelector {
	
	private die _document;
	
	/**
	 * Creates a new selector initialized with the specified document.
	 * @param json String
	 * @return JsonSelector
	 */
	public static JsonSelector create(String json) {
		// The settings are applied before the text is loaded, so they govern how it is parsed.
		die document = new die(null);
    	document.a(true);
    	document.i("CacheContent=False");
    	document.i("FireEventsOnBrackets=True");
    	document.i("StringProcessingOptions=1");
    	document.l(json);
		return new JsonSelector(document);
	}
	
	/**
	 * Creates a new selector using the specified document as the root.
	 * @param document
	 * @return JsonSelector
	 */
	public static JsonSelector wrap(die document) {
		return new JsonSelector(document);
	}
	
	private JsonSelector(die document) {
		_document = document;
	}
	
	/**
	 * Gets the value at the specified path.
	 * @param path String
	 * @return String
	 */
	public String select(String path) {
		JsonPath path_ = JsonPath.parse(path);
		return JsonSelector.evaluateWildcard(_document, path_);
	}	
			
	/**
	 * Walks the parsed segments from the current depth; at the first "*" it expands every element
	 * or member and joins the non-empty results with commas, otherwise it falls back to a plain
	 * evaluation.
	 */
	private static String evaluateWildcard(die document, JsonPath path) {
		// take a consideration of paths with wildcard
		if (path.segmentCount() > 0) {
			int i = path.getDepth();
			
			// traverse the path and determine if it contains wildcards
			while (i < path.segmentCount()) {
				String current = path.segment(i++);
				
				if (current.equals("*")) {
					// The cursor must sit on the wildcard's parent before its child count and type
					// are read.
					document.h(path.getPath());
					
					
					// evaluate all the occurrences of the wildcard path
					int total = document.c();
					int type = document.e();
					
					// Type 1 is taken as an array and type 0 as an object; any other type under a
					// wildcard yields null.
					if (type == 1) {
						// array
						StringBuilder results = new StringBuilder();
										
						for (int j = 0; j < total; j++) {
							String value = JsonSelector.evaluateWildcard(
								document, JsonPath.index(path, j));
							
							// Empty or null branches are dropped, so no doubled commas appear; if
							// every branch is empty the result is the empty string.
							if (!ndf.H(value)) {
								if (results.length() > 0) {
									results.append(",").append(value);
								} else {
									results.append(value);
								}
							}
						}
							
						return results.toString();
					} else if (type == 0) {
						// object
						Vector names = new Vector();
						
						// Member names are gathered first because the recursive calls below move
						// the document cursor.
						for (int j = 0; j < total; j++) {
							names.add(document.b(j));
						}
						
						StringBuilder results = new StringBuilder();
							
						for (Enumeration en_ = names.elements(); en_.hasMoreElements();) {
							String name = (String) en_.nextElement();
							
							String value = JsonSelector.evaluateWildcard(
								document, JsonPath.child(path, name));
							
							if (!ndf.H(value)) {
								if (results.length() > 0) {
									results.append(",").append(value);
								} else {
									results.append(value);
								}
							}
						}
						
						return results.toString();
					} else {
						// unsupported case
						return null;
					}
				} else {
					// Non-wildcard segments extend the path one level, keeping depth in step with
					// the segment index.
					path = JsonPath.child(path, current);
				}
			}
		}
		
		
		// process the path if no wildcard is contained within the path
		return JsonSelector.evaluate(document, path.getPath());
	}
			
	/**
	 * Rebuilds JSON text for the node at the path; null when the path is missing.
	 */
	private static String evaluate(die document, String path) {
		if (!document.k(path)) {
			return null;
		}
		
		document.h(path);
		int type = document.e();
		
		if (type == 1) {
			// array
			int length = document.c();
			StringBuilder text = new StringBuilder();
			
			text.append("[");
			
			for (int i = 0; i < length; i++) {
				if (i > 0) {
					text.append(",");
				}
				
				// Each element is re-selected by full path, since the recursion moves the shared
				// cursor.
				text.append(
					JsonSelector.evaluate(document, path + "[" + i + "]"));
			}
			text.append("]");
			
			return text.toString();
		} else if (type == 0) {
			// object
			JsonField[] jsonFields = new JsonField[document.c()];
			
			// Names and types are copied out before recursing, because each recursive h call
			// repositions the cursor.
			int length = document.c();
			for (int i = 0; i < length; i++) {
				JsonField field = new JsonField(
					document.b(i), document.a(i));

				jsonFields[i] = field;
			}
			
			StringBuilder text = new StringBuilder();
			text.append("{");
			for (int i = 0, l = jsonFields.length; i < l; i++) {
				if (i > 0) {
					text.append(",");
				}

				JsonField field = jsonFields[i];
				String name = path + "['" + field.getName() + "']";
				
				String n = ndf.h(field.getName(), true);
				String v = JsonSelector.evaluate(document, name);
				
				text.append("\"").append(n).append("\"").append(":");

				// string values are quoted
				if (field.getType() == 2) {
					text.append("\"").append(v).append("\"");
				} else {
					text.append(v);					
				}
			}			
			text.append("}");
			
			return text.toString();
		} else {
			// got to the leaf node!
			if (type == 2) {
				return ndf.h(document.i(), true);
			} else {
				return document.i();
			}
		}
	}
		
	public static class JsonField {
		private String name;
		private int type;
		
		public JsonField(String name, int type) {
			this.name = name;
			this.type = type;
		}
		
		public String getName() {
			return name;
		}
		
		public int getType() {
			return type;
		}
	}
		
	public static class JsonPath {
		private final int depth;
		private final String path;
		private final String[] segments;
		/**
		 * The normalized form is cached per thread, keyed by the raw expression, so no locking is
		 * needed; entries are never evicted.
		 */
		private static final ThreadLocal<HashMap<String, String>> cache = new ThreadLocal<HashMap<String, String>>();
				
		public static JsonPath parse(String expr) {
			// a '$' path without wildcards is used as it is
			if (!expr.contains("*") && expr.startsWith("$")) {
				return new JsonPath(expr, null, -1);
			}
			
			
			HashMap<String, String> pc = cache.get();
			if (pc == null) {
				pc = new HashMap<String, String>();
				cache.set(pc);
			}
						
			String exprLowCase = pc.get(expr);
			if (exprLowCase == null) {
				// The cached form is lower-cased, so wildcard paths lose the case of their names.
				exprLowCase = normalize(expr).toLowerCase();
				pc.put(expr, exprLowCase);
			}
			
			String[] segments = ndf.a(exprLowCase, true, "/");
			
			// Segments are split on "/"; the walk starts at the root "$" with depth 0.
			return new JsonPath("$", segments, 0);
		}
		
		public static JsonPath child(JsonPath parent, String child) {
			String path = ndf.d("{0}.{1}", new String[] {parent.path, child});
			return new JsonPath(path, parent.segments, parent.depth+1);
		}
		
		public static JsonPath index(JsonPath parent, int i) {
			String path = ndf.d("{0}.[{1}]", new String[] {parent.path, i + ""});
			return new JsonPath(path, parent.segments, parent.depth+1);
		}
		
		private JsonPath(String path, String[] segments, int depth) {
			this.path = path;
			this.segments = segments;
			this.depth = depth;
		}
		
		public String getPath() {
			return path;
		}
		
		public int segmentCount() {
			return (segments == null) ? 0 : segments.length;
		}
		
		public int getDepth() {
			return depth;
		}
		
		public String segment(int i) {
			return segments[i];
		}
		
		/*
		 * Sample path strings:
		 * 
		 * 1. $a[*]b
		 * 2. $a.b[*].c[d.e]['f.g']h['i.j']['k7-e5badb81222a'][*].l
		 * 3. $a['b-7388f7725d59'].c['d7-7388f7725d59']['e.f-2929f2120901'].*
		 * 4. $[1].a
		 * 5. $['a.[0]'].b
		 */
		private static String normalize(String path) {						
			if (path.startsWith("$")) {
				// strip the prefix '$'
				path = path.substring(1, path.length());
			} else if (path.startsWith("x.")) {
				// Only the "x" is dropped; the leading "." is then skipped by the dot handling
				// below.
				path = path.substring(1, path.length());
			} else if (path.startsWith("/json")) {
				path = path.substring(5, path.length());
			}
			
			// remove the head '/'
			if (path.startsWith("/")) {
				path = path.substring(1, path.length());
			}
			
			StringBuilder value = new StringBuilder("/");
			boolean isBracketOpen = false;
			boolean isQuoteOpen = false;
			StringBuilder bufferText = new StringBuilder();
			char lastChar = '/';
			
			for (int i = 0; i < path.length(); i++) {
				if (isQuoteOpen && path.charAt(i) != '\'') {
					// dots and brackets inside a quoted name belong to the name, as in ['a.[0]']
					bufferText.append(path.charAt(i));
				} else if (path.charAt(i) == '.') {
					if (isBracketOpen) {
						bufferText.append(".");
					} else {
						// Guards against consecutive separators, so "a..b" still gives "/a/b".
						if (value.charAt(value.length() - 1) != '/') {
							value.append("/");
						}
					}
				} else if (path.charAt(i) == '[') {
					isBracketOpen = true;
				} else if (isBracketOpen && path.charAt(i) == '\'') {
					// ignore the '\'' in pair; between them the name is read as it is
					isQuoteOpen = !isQuoteOpen;
				} else if (path.charAt(i) == ']') {
					isBracketOpen = false;
					
					String last_ = bufferText.toString();
					
					// A quote just before "]" means the name was quoted; it is kept verbatim even
					// if numeric.
					if (lastChar == '\'') {
						// ['a'] will be normalized to be the segment /a
						if (value.charAt(value.length() - 1) != '/') {
							value.append("/");
						}
						value.append(last_);
					} else if (ndf.ah(last_) ||
							last_.startsWith("last()") ||
							last_.startsWith("@")) {
						// [0], [last()-1]
						value.append("[").append(bufferText).append("]");
					} else {
						// [a], [a.b] and the wildcard [*] are segments of their own
						if (value.charAt(value.length() - 1) != '/') {
							value.append("/");
						}
						value.append(last_);
					}
					
					bufferText.setLength(0);
				} else if (isBracketOpen) {
					bufferText.append(path.charAt(i));
				} else {
					// a name right after a bracket starts a segment of its own, as b in $a[*]b
					if (lastChar == ']') {
						value.append("/");
					}
					value.append(path.charAt(i));
				}

				lastChar = path.charAt(i);
			}
						
			if (value.toString().equals("/")) {
				value.setLength(0);
				value.append("/*");
			}
			
			return value.toString();
		}
	}
	
}
