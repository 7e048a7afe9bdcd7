package QualeZa;

import MelraRel.*;

class JtdsDialect extends SqlDialect {

	public JtdsDialect() {
		// The same driver class name is both registered here and returned by getDriverClassName().
		super.setDriverClassName("net.sourceforge.jtds.jdbc.Driver");
	}

	public String getDriverClassName() {
		return "net.sourceforge.jtds.jdbc.Driver";
	}

	/**
	 * Creates a new instance of the dialect.
	 * @return Dialect.
	 */
	public SqlDialect copy() {
		// Each call builds a new dialect, so instances share no state.
		return new JtdsDialect();
	}
}
