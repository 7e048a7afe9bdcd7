/*
 * Wraps a ServiceClient set up as not secure, with empty strings, zero ports, an empty certificate
 * and auth scheme 0, and forwards its begin, end, header, error and log events to an optional
 * listener. lookup delegates and rethrows a checked ComponentException unchecked.
 */
package MelraRel;

public class ServiceClientAdapter
	implements ServiceClientEvents
{

	private ServiceClient client;
	private ServiceClientListener listener;

	public ServiceClientAdapter()
	{
		this(null);
	}

	public ServiceClientAdapter(ServiceClientListener listener)
	{
		this(listener, null);
	}

	public ServiceClientAdapter(ServiceClientListener listener, Object source)
	{
		this.listener = listener;
		try
		{
			client = new ServiceClient(this, source != null ? source : this);
			// The initializing flag is raised around the defaults; a ComponentException from any
			// setter is swallowed, leaving the defaults after it unset.
			client.initializing = true;
			client.setSecure(false);
			client.setHost("");
			client.setUser("");
			client.setPassword("");
			client.setDomain("");
			client.setPath("");
			client.setAccount("");
			client.setCommand("");
			client.setPort(0);
			client.setProxyHost("");
			client.setProxyPort(0);
			client.setCertificate(new byte[0]);
			client.setCertificateStore("");
			client.setCertificatePassword("");
			client.setAuthScheme(0);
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
	public void fireBegin(String name, String detail, int code)
	{
		if(listener != null)
			listener.fireBegin(name, detail, code);
	}

	@Override
	public void fireError(int code, String message)
	{
		if(listener != null)
			listener.fireError(code, message);
	}

	@Override
	public void fireEnd(String name, String detail, int code)
	{
		if(listener != null)
			listener.fireEnd(name, detail, code);
	}

	@Override
	public void fireHeader(String field, String value)
	{
		if(listener != null)
			listener.fireHeader(field, value);
	}

	@Override
	public void fireLog(String level, String message)
	{
		if(listener != null)
			listener.fireLog(level, message);
	}
}
