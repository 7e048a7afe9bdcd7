package MelraRel;

/** Told of a response's parts: columns, rows, counts and streams. */
interface StreamListener {
	void onStream(byte[] b, String path, long len, int rslen);

	void onColumns(String[] names, boolean[] calltype);

	void onRow(String row, int rowoff, int pathoff, String path, boolean[] calltype);

	void onColumnCount(int cols, boolean[] ragged);

	void onLength(int len);
}
