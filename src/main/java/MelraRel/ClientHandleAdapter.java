package MelraRel;

public class ClientHandleAdapter
	implements ClientHandleEvents
{

	private ClientHandle client;
	private ClientHandleListener listener;

	public ClientHandleAdapter()
	{
		this(null);
	}

	public ClientHandleAdapter(ClientHandleListener listener)
	{
		this(listener, null);
	}

	/**
	 * With no source given, the adapter itself is the event source. Defaults are applied while
	 * initializing is true.
	 */
	public ClientHandleAdapter(ClientHandleListener listener, Object source)
	{
		client = null;
		this.listener = null;
		this.listener = listener;
		try
		{
			client = new ClientHandle(this, source != null ? ((Object) (source)) : ((Object) (this)));
			client.initializing = true;
			client.setRecursive(false);
			client.setQueryType(0);
			client.setTimeout(60);
		}
		catch(ComponentException e) { }
		client.initializing = false;
	}

	/**
	 * The checked component exception is rethrown unchecked.
	 */
	public String lookup(String address)
	{
		try
		{
			return client.lookup(address);
		}
		catch(ComponentException e)
		{
			throw new ComponentRuntimeException(e);
		}
	}

	/**
	 * Events are forwarded only when a listener is set, and dropped otherwise.
	 */
	@Override
	public void fireError(int i, String s)
	{
		if(listener != null)
			listener.fireError(i, s);
	}

	@Override
	public void fireLog(int i, String s, String s1)
	{
		if(listener != null)
			listener.fireLog(i, s, s1);
	}

	@Override
	public void fireResponse(int i, String s, int i1, String s1, boolean flag)
	{
		if(listener != null)
			listener.fireResponse(i, s, i1, s1, flag);
	}

	@Override
	public void fireSSLServerAuthentication(String s, int i, byte abyte0[], String s1, String s2, String s3, boolean aflag[])
	{
		if(listener != null)
			listener.fireSSLServerAuthentication(s, i, abyte0, s1, s2, s3, aflag);
	}

	@Override
	public void fireSSLStatus(String s, int i, String s1)
	{
		if(listener != null)
			listener.fireSSLStatus(s, i, s1);
	}
}
