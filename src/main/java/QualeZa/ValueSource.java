package QualeZa;

/**
 * <p>
 * Defines a set of values that indicate the source of schema parameter values.
 * </p>
 */
public enum ValueSource { // enum to define value source type
	/**
	 * Value is from data.
	 */
	FROM_DATA,
	
	/**
	 * Value is from columns.
	 */
	FROM_COLUMNS,
	
	/**
	 * Value is from the script.
	 */
	FROM_SCRIPTINFO
}
