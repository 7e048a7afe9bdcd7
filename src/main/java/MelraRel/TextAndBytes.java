package MelraRel;

/**
 * Helper class for holding onto text and byte array data.
 * For internal use 
 */
class TextAndBytes
{
	public String text = "";
	public byte[] bytes = Constants.EMPTY_BYTES;
	
	/**
	 * Reads the string and byte forms of the same column, then clears the selection. Until then
	 * both fields hold empty values.
	 */
	public void readFrom(RowReader reader, int columnIndex)
	{
		// Get the string value
		reader.selectColumn(columnIndex);
		
		text = reader.getString();
		bytes = reader.getBytes();
		reader.clearSelection();
	}
}
