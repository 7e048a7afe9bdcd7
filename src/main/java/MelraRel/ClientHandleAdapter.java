/*
 * Wraps a ClientHandle set up as non-recursive, query type 0 and timeout 60, and forwards each of
 * its events to an optional listener; lookup delegates and rethrows a checked ComponentException
 * unchecked.
 */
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

	public ClientHandleAdapter(ClientHandleListener listener, Object source)
	{
		this.listener = listener;
		try
		{
			// When no source is given, the adapter itself is passed as the second argument.
			client = new ClientHandle(this, source != null ? source : this);
			// The initializing flag is raised while the defaults are applied and lowered after; a
			// ComponentException from a setter is swallowed, so the defaults after it are not
			// applied.
			client.initializing = true;
			client.setRecursive(false);
			client.setQueryType(0);
			client.setTimeout(60);
		}
		catch(ComponentException e) { }
		client.initializing = false;
	}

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
	 * Each fire method drops its event when no listener was given.
	 */
	@Override
	public void fireError(int code, String message)
	{
		if(listener != null)
			listener.fireError(code, message);
	}

	@Override
	public void fireLog(int level, String message, String type)
	{
		if(listener != null)
			listener.fireLog(level, message, type);
	}

	@Override
	public void fireResponse(int requestId, String domain, int code, String description, boolean last)
	{
		if(listener != null)
			listener.fireResponse(requestId, domain, code, description, last);
	}

	@Override
	public void fireSSLServerAuthentication(String host, int port, byte[] certificate, String subject, String issuer, String status, boolean[] accept)
	{
		if(listener != null)
			listener.fireSSLServerAuthentication(host, port, certificate, subject, issuer, status, accept);
	}

	@Override
	public void fireSSLStatus(String host, int port, String message)
	{
		if(listener != null)
			listener.fireSSLStatus(host, port, message);
	}
}
