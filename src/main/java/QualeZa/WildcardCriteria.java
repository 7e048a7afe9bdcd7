package QualeZa;

/**
 * <p>
 * A wild card expression.
 * </p>
 */
public class WildcardCriteria extends vd {

 /**
  * Constructs a default wild card.
  */
	public WildcardCriteria() {
		// The type is set before the "*" text.
		a(3);
		a("*");
	}
	/**
	 * @see vd#c()
	 */
	public String c() {
		// An e(0) child takes precedence over b(0); with neither, an empty string is returned.
		if(g(0)) {
			return e(0).c();
		} else if(l() > 0) {
			return b(0).c();
		} else {
			return "";
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return 
			"{ " +
			c() +
			"[" +
			this.e() +
			"," + 
			this.f() + 
			"] }";
	}
	
}
