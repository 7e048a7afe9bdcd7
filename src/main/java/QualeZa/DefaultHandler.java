package QualeZa;

/**
 * <p>
 * An ai without additional behaviour.
 * </p>
 */
class DefaultHandler extends ai {
	
}
