package MelraRel;

/**
* A wrapper for ResponseHandler to provide automatic tag replacement based on 
* the keys received by response. All tags listed should be in there standard  
* form.
*/
public class ResponseHandlerAdapter implements ResponseHandler
{
	/**
	 * The engine that is doing the work of tag replacement
	 */
	private TagReplacer engine = null;

	/**
	 * Any sub-listener for the response
	 */
	private ResponseListener listener = null;

	/**
	* Create a new ResponseHandlerAdapter
	*/
	public ResponseHandlerAdapter()
	{
		this(null);
	}

	/**
	* Create a new ResponseHandlerAdapter
	* @param listener The sub-listener
	*/
	public ResponseHandlerAdapter(ResponseListener listener)
	{
		this(listener, null);
	}

	/**
	* Create a new ResponseHandlerAdapter
	* @param listener The sub-listener
	* @param forWhat The object that we are being created for
	*/
	public ResponseHandlerAdapter(ResponseListener listener, Object forWhat)
	{
		this.listener = listener;
		try
		{
			// When forWhat is null, the adapter itself is the object the engine is created for.
			engine = new TagReplacer(this, forWhat == null ? this : forWhat);
			// The initializing flag stays set only while features are switched off. It is cleared
			// below outside the try, so it is reset even when a setter throws.
			engine.initializing = true;

			// Turn off all features
			engine.setEnabled(false);
			engine.setFlags(0);
			engine.setStartTag("");
			engine.setEndTag("");
			engine.setPrefix("");
			engine.setSuffix("");
			engine.setSeparator("");
		}
		catch(TagException e)
		{
		}
		engine.initializing = false;
	}

	/**
	 * Get the current adaptation
	 * @param src The text to check
	 * @return Whatever the given text goes to
	 */
	public String transform(String src)
	{
		try
		{
			return engine.replaceTags(src);
		}
		catch(TagException e)
		{
			// TagException is rethrown unchecked so transform keeps a plain String signature.
			throw new UncheckedTagException(e);
		}
	}

	/**
	 * Passes the response on to the sub-listener, if any.
	 */
	@Override
	public void onResponse(	byte[] b, 
							String name, 
							String path, 
							String data, 
							boolean[] info)
	{
		// Without a sub-listener, responses and lines are dropped.
		if(listener != null)
			listener.handleResponse(b,name,path,data,info);
	}
	/**
	 * Write out a line of data
	 * @param data The data that we need to write
	 */
	@Override
	public void writeLine(String data)
	{
		if(listener != null)
			listener.handleLine(data);
	}
}
