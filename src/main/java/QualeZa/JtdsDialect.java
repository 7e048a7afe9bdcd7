package QualeZa;

class JtdsDialect extends uyc {

	public JtdsDialect() {
		// The same driver class name is both registered here and returned by a().
		super.a("net.sourceforge.jtds.jdbc.Driver");
	}

	public String a() {
		return "net.sourceforge.jtds.jdbc.Driver";
	}

	/**
	 * Creates a new instance of the dialect.
	 * @return Dialect.
	 */
	public gbc c() {
		// Each call builds a new dialect, so instances share no state.
		return new JtdsDialect();
	}
}
