package MelraRel;

import java.util.Date;
import java.util.Vector;

/**
 * Holds either buffered rows or a live DataStream. Stream mode is true only when rows is null and
 * a stream is present, which only the two DataStream constructors can set up.
 */
class RemoteResultSet extends ResultBase
{
	/**
	 * This value indicates whether the result is read only.
	 */
	private boolean readOnly = false;

	/**
	 * The column info.
	 */
	private ColumnInfo[] columns;

	/**
	 * The query resultset.
	 */
	private Vector rows;

	/**
	 * The data stream.
	 */
	private DataStream dataStream;

	/**
	 * This value indicates this is a streaming resultset or not.
	 */
	private boolean streaming;

	/**
	 * The name of this query result.
	 */
	private String name;

	/**
	 * The constructor with the column info.
	 * 
	 * @param columns is the information of columns.
	 */
	public RemoteResultSet(String name, ColumnInfo[] columns)
	{
		this.name = name;

		this.columns = columns;
		this.rows = new Vector();

		this.streaming = false;
	}

	/**
	 * Creates a resultset that holds a single row.
	 */
	public RemoteResultSet(String name, ColumnInfo[] columns, PropertyBag row)
	{
		this.name = name;

		this.columns = columns;
		this.rows = new Vector();
		this.rows.add(row);
		
		this.streaming = false;
	}

	/**
	 * Creates a resultset that holds all the given rows.
	 */
	public RemoteResultSet(String name, ColumnInfo[] columns, Vector rows)
	{
		this.name = name;
		this.columns = columns;
		// The caller's Vector is stored as is, not copied, so later changes to it show up in this
		// result.
		this.rows = rows;
		this.streaming = false;
	}

	/**
	 * This is a resultset that supports streaming.
	 */
	public RemoteResultSet(boolean readOnly, ColumnInfo[] columns, DataStream dataStream)
	{
		// This is the only constructor that sets readOnly; all others leave it false. The
		// streaming flag starts false here too and changes only through setStreaming.
		this.name = null;
		this.readOnly = readOnly;
		this.columns = columns;
		this.rows = null;
		this.dataStream = dataStream;

		this.streaming = false;		
	}
	
	public RemoteResultSet(String name, ColumnInfo[] columns, DataStream dataStream)
	{
		this.name = name;
		this.columns = columns;
		this.rows = null;
		this.dataStream = dataStream;

		this.streaming = false;		
	}

	/**
	 * @return the data stream.
	 */
	public DataStream getDataStream()
	{
		return this.dataStream;
	}

	/**
	 * closes this DataStream object, if any, and releases any data streaming
	 * related resources at this moment.
	 *  
	 */
	public void close()
	{
		// Errors from closing the stream are swallowed so the fields below are always cleared.
		// After this, the column and row accessors have no data to read, so the instance is not
		// reused.
		if(dataStream != null)
		{
			try
			{
				dataStream.close();
			}
			catch(Exception e)
			{
			}
		}

		columns = null;
		rows = null;
		dataStream = null;
	}

	/**
	 * @return true if this resultset supports streaming.
	 */
	public boolean isStreamMode()
	{
		// This is false after close(), and for any row-based result, even an empty one.
		return (rows == null && dataStream != null);
	}
	
	/**
	 * Check if the current iteration of rows has more rows.
	 * 
	 * @return boolean indicating whether the current iteration has more rows.
	 */
	public boolean hasNext() throws Exception
	{
	    // Outside stream mode, including after close(), this always returns false. In stream mode
	    // each call goes to dataStream.next().
	    if(isStreamMode())
	    {
	        return dataStream.next();
	    }
	    else
	    {
	        return false;
	    }
	}

	/**
	 * Gets the name of this query
	 * 
	 * @return the name of this query result
	 */
	public String getName()
	{
		return name;
	}
	/**
	 * gets the value of whether the result is read only.
	 */
	public boolean isReadOnly()
	{
		return readOnly;
	}

	/**
	 * @return true if this resultset is streaming.
	 */
	public boolean isStreaming()
	{
		return streaming;
	}

	/**
	 * sets the streaming state.
	 */
	public void setStreaming(boolean streaming)
	{
		this.streaming = streaming;
	}

	/**
	 * returns the number of columns
	 * 
	 * @return the number of columns.
	 */
	public int getColumnCount()
	{
		return columns.length;
	}

	/**
	 * returns the number of rows
	 * 
	 * @return the number of rows.
	 */
	public int getRowCount()
	{
		// Stream-mode and closed results report zero rows.
		if(rows == null)
			return 0;
		return rows.size();
	}

	/**
	 * Gets java.lang.Object at the specified column.
	 * 
	 * @param columnIndex the column index.
	 * @return the java.lang.Object .
	 */
	public Object getObject(int columnIndex) throws Exception
	{
		return dataStream.getObject(columnIndex);
	}

	/**
	 * Gets the column object.
	 * 
	 * @param columnIndex the column number.
	 * @return the column object.
	 */
	public ColumnInfo getColumn(int columnIndex)
	{
		return columns[columnIndex];
	}

	/**
	 * Gets the value of the column as string. If the column type is not string,
	 * then it is converted to string. If the specified rowIndex is -1, then
	 * the value is read from the data stream.
	 * 
	 * @param rowIndex the row number.
	 * @param columnIndex the column number.
	 * 
	 * @return the string value.
	 * @exception ResultException if the call fails.
	 */
	public String getString(int rowIndex, int columnIndex) throws ResultException
	{
		// A row index of -1 selects the current stream position instead of a buffered row.
		if(rowIndex == -1)
			return getStreamString(columnIndex);
		else
			return getRowString(rowIndex, columnIndex, true);
	}
		
	/**
	 * Gets the string value of the stream object at the specified column.
	 */
	private String getStreamString(int columnIndex) throws ResultException
	{
		if(!isStreamMode())
		{
			// Error code 3 is used for every failure in this class, including wrapped exceptions
			// below.
			throw new ResultException(3, Messages.format("The stream mode is expected."));
		}

		if(columnIndex < 0 || columnIndex >= getColumnCount())
		{
			throw new ResultException(3, 
					 	Messages.format("The index '{0}' is out of range.", columnIndex));
		}

		try
		{
			ColumnInfo column = columns[columnIndex];

			int type = column.getType();
			// Types 7, 10, 11 and 12 read the raw object so that Date or DateTime values can
			// be formatted with a fixed pattern. All other types read text and pass it through
			// ValueFormatter.
			switch (type)
			{
			// these types are formatted from the raw stream object
			case 7 :
			case 10 :
			case 11 :
			case 12 :
				Object value = getStreamObject(dataStream, columnIndex);
				return formatTemporal(type, value);
			}

			String strValue = getStreamText(dataStream, columnIndex);
			return ValueFormatter.format(column.getType(), strValue);
		} 
		catch(Exception e)
		{
			throw new ResultException(3, StringUtil.getMessage(e));
		}
	}

	/**
	 * Gets the string value of the column from the row.
	 * 
	 * @param rowIndex the row number.
	 * @param columnIndex the column number.
	 * @param convert is a flag indicating whether to convert by value type.
	 * 
	 * @return the string value.
	 */
	private String getRowString(int rowIndex, int columnIndex, boolean convert)
		throws ResultException
	{
		if(rowIndex < -1 || rowIndex >= getRowCount())
		{
			throw new ResultException(3, 
						Messages.format("The index '{0}' is out of range.", rowIndex));
		}

		if(columnIndex < 0 || columnIndex >= getColumnCount())
		{
			throw new ResultException(3, Messages.format(
						"The index '{0}' is out of range.", columnIndex));
		}

		// Gets the row
		PropertyBag row = (PropertyBag)rows.get(rowIndex);

	 	// Gets the column info
		ColumnInfo column = columns[columnIndex];
		if(row == null || column == null)
			return null;

		// PropertyBag can only throw the internal exception.
		try
		{
			// The value is looked up by column name, not position, so two columns with the same
			// name read the same value.
			String value = row.get(column.getName());
			if(convert == false)
				return value;
			else
				return ValueFormatter.format(column.getType(), value);
		}
		catch(ProcessingException e)
		{
			// A failed lookup gives null, the same as a null row or column.
			return null;
		}
	}

	// ----------------------------------------------------------------
	// Internal use
	// ----------------------------------------------------------------

	/**
	 * Gets the raw object value from the stream.
	 * 
	 * @param columnIndex the column index.
	 * @return the java.lang.Object  value.
	 */
	private static Object getStreamObject(DataStream dataStream, int columnIndex) 
		throws Exception
	{
		return dataStream.getObject(columnIndex);
	}

	/**
	 * Gets the raw object value from the stream as a string. 
	 * 
	 * @param columnIndex the column index.
	 * @return the string value.
	 */
	private static String getStreamText(DataStream dataStream, int columnIndex) 
		throws Exception
	{
		return (String)dataStream.getValue(columnIndex, 12);
	}

	/**
	 * Converts temporal type object to his string representation.
	 */
	private static String formatTemporal(int type, Object value)
	{
		// Both null and any object that is not a DateTime or Date give null.
		if(value == null)
			return null;

		DateTime dt;
		if(value instanceof DateTime)
			dt = (DateTime)value;
		else if(value instanceof Date)
			dt = new DateTime((Date)value);
		else
			return null;
		
		switch (type)
		{
		case 10:
			return DateFormats.DEFAULT.format(dt, "yyyy-MM-dd");
		case 11:
			return DateFormats.DEFAULT.format(dt, "HH:mm:ss");
		// Type 7, and any type not matched above, gets the full date-and-time pattern.
		default:
			return DateFormats.DEFAULT.format(dt, "yyyy-MM-dd HH:mm:ss");

		}
	}

}
