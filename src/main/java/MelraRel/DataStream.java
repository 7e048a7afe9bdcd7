package MelraRel;

/** Rows read one at a time from a live source. */
interface DataStream {
	/** Moves to the next row; false at the end. */
	boolean next() throws Exception;

	/** The current row's value at a column, as the source holds it. */
	Object getObject(int column) throws Exception;

	/** The current row's value at a column converted to a JDBC type (12: text). */
	Object getValue(int column, int jdbcType) throws Exception;

	void close() throws Exception;
}
