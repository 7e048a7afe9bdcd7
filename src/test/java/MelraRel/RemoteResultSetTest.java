/*
 * Checks RemoteResultSet in its two modes. In list mode, rows are held as PropertyBags keyed by
 * column name and read by row and column index. In stream mode, a DataStream is read one row at a
 * time with row index -1 after hasNext. In both modes values are turned into text according to the
 * column's type; the tests also cover index errors and what close does.
 */
package MelraRel;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class RemoteResultSetTest {
	/**
	 * The column order here fixes the indexes 0 to 4 used by getString.
	 */
	private static final ColumnInfo[] COLUMNS = { new ColumnInfo("Day", 10), new ColumnInfo("At", 11),
			new ColumnInfo("Stamp", 7), new ColumnInfo("Count", 3), new ColumnInfo("Paid", 1) };

	private static RemoteResultSet rows() {
		PropertyBag row = new PropertyBag();
		row.set("Day", "2024-03-05");
		row.set("At", "10:20:30.5");
		row.set("Stamp", "2024-03-05T10:20:30.1234567Z");
		row.set("Count", "42");
		row.set("Paid", "true");
		Vector<Object> rows = new Vector<Object>();
		rows.add(row);
		return new RemoteResultSet("orders", COLUMNS, rows);
	}

	@Test
	void readsRowValuesByColumnNameFormattedByType() {
		RemoteResultSet result = rows();
		assertEquals(1, result.getRowCount());
		assertEquals(5, result.getColumnCount());
		String[] values = new String[5];
		for (int i = 0; i < 5; i++)
			values[i] = result.getString(0, i);
		// The time loses its fraction, the stamp loses its T, fraction and Z, and true becomes 1.
		assertArrayEquals(new String[] { "2024-03-05", "10:20:30", "2024-03-05 10:20:30", "42", "1" }, values);
	}

	@Test
	void timesOutsideOneDayKeepTheServersText() {
		Vector<Object> rows = new Vector<Object>();
		// A negative time and one of 100 hours are returned exactly as given.
		for (String at : new String[] { "-01:30:00", "100:00:00" }) {
			PropertyBag row = new PropertyBag();
			row.set("At", at);
			rows.add(row);
		}
		RemoteResultSet result = new RemoteResultSet("orders", COLUMNS, rows);
		assertEquals("-01:30:00", result.getString(0, 1));
		assertEquals("100:00:00", result.getString(1, 1));
	}

	@Test
	void outOfRangeRowsAndColumnsFail() {
		RemoteResultSet result = rows();
		// Each triple is row, column and the index the message names; every case fails with code
		// 3.
		for (int[] at : new int[][] { { 1, 0, 1 }, { 0, 5, 5 }, { 0, -1, -1 } }) {
			ResultException e = assertThrows(ResultException.class, () -> result.getString(at[0], at[1]));
			assertEquals(3, e.getCode());
			assertEquals("The index '" + at[2] + "' is out of range.", e.getMessage());
		}
		// Row -1 asks for the current stream row, which a list-backed result does not have.
		ResultException e = assertThrows(ResultException.class, () -> result.getString(-1, 0));
		assertEquals("The stream mode is expected.", e.getMessage());
	}

	/** A stream over fixed rows. */
	private static class RowStream implements DataStream {
		final Object[][] rows;
		/**
		 * Starts before the first row, so the first next() moves to row 0.
		 */
		int at = -1;
		boolean closed;

		RowStream(Object[]... rows) {
			this.rows = rows;
		}

		public boolean next() {
			return ++at < rows.length;
		}

		public Object getObject(int column) {
			return rows[at][column];
		}

		public Object getValue(int column, int jdbcType) {
			return String.valueOf(rows[at][column]);
		}

		public void close() {
			closed = true;
		}
	}

	@Test
	void streamValuesAreFormattedWithFixedPatterns() throws Exception {
		// The second row holds nulls, a time that cannot be parsed, and false.
		RowStream stream = new RowStream(
				new Object[] { java.sql.Date.valueOf("2024-03-05"), java.sql.Time.valueOf("10:20:30"),
						new DateTime(2024, 3, 5, 10, 20, 30), 42, true },
				new Object[] { null, "not a date", null, 7, false });
		RemoteResultSet result = new RemoteResultSet("orders", COLUMNS, stream);
		assertTrue(result.hasNext());
		String[] values = new String[5];
		for (int i = 0; i < 5; i++)
			values[i] = result.getString(-1, i);
		assertArrayEquals(new String[] { "2024-03-05", "10:20:30", "2024-03-05 10:20:30", "42", "1" }, values);
		assertTrue(result.hasNext());
		// The unparseable time also comes back as null, and false becomes 0.
		assertNull(result.getString(-1, 0));
		assertNull(result.getString(-1, 1));
		assertEquals("0", result.getString(-1, 4));
		assertFalse(result.hasNext());

		// Closing closes the stream too and leaves the result with no rows and no stream.
		result.close();
		assertTrue(stream.closed);
		assertFalse(result.isStreamMode());
		assertEquals(0, result.getRowCount());
		assertFalse(result.hasNext());
	}
}
