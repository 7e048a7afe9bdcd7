package MelraRel;

/**
 * Provides a version of StreamListener interface that ignores rowset information. 
 * Only the stream response is delegated to the parent response handler
 *
 */
class DelegatingStreamListener implements StreamListener
{
	StreamHandler listener;
	
	public DelegatingStreamListener(StreamHandler listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onStream(byte[] b, String path, long len, int rslen) {
		if(listener != null)
			listener.onStreamLength(len, rslen);
	}

	/**
	 * Column, row and count callbacks are intentionally empty.
	 */
	@Override
	public void onColumns(String[] names, boolean[] calltype) {}

	@Override
	public void onRow(String row, int rowoff, int pathoff, String path, boolean[] calltype) {}

	@Override
	public void onColumnCount(int cols, boolean[] ragged) {}

	@Override
	public void onLength(int len) {}

}
