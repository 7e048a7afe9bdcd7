package MelraRel;

/** Formats DateTime values with .NET-style patterns. */
final class DateFormats {
	static final DateFormats DEFAULT = new DateFormats();

	String format(DateTime dt, String pattern) {
		return dt.format(pattern);
	}
}
