package QualeZa;

/**
 * Holder for an intermediate numeric result.
 */
public class NumberHolder extends ed {
	/**
	 * @param first
	 * @param second
	 */
	public NumberHolder(Object first, Object second) {
		// 7 is passed unchanged to the ed constructor.
		super(first, second, 7);
	}

	public void setScale(int scale) {
		f(scale);
	}
}
