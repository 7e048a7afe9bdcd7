package MelraRel;

/** Gives a value's text as MySQL's text protocol sends it for a column of the given MySQL field type. */
final class ValueFormatter {
	static String format(int type, String value) {
		if (value == null)
			return null;
		switch (type) {
		case 1: // TINY, which holds booleans
		case 16: // BIT
			return value.equalsIgnoreCase("true") ? "1" : value.equalsIgnoreCase("false") ? "0" : value;
		case 10: // DATE
			return DateFormats.DEFAULT.format(DateTime.parse(value, "UTC"), "yyyy-MM-dd");
		case 11: // TIME
			return value.replaceFirst("\\..*", "");
		case 7: // TIMESTAMP
		case 12: // DATETIME
			return DateFormats.DEFAULT.format(DateTime.parse(value, "UTC"), "yyyy-MM-dd HH:mm:ss");
		default:
			return value;
		}
	}
}
