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

	/**
	 * With no source given, the adapter itself is the event source. Every string defaults to "",
	 * ports to 0, and the certificate to an empty array.
	 */
	public ServiceClientAdapter(ServiceClientListener listener, Object source)
	{
		client = null;
		this.listener = null;
		this.listener = listener;
		try
		{
			client = new ServiceClient(this, source != null ? ((Object) (source)) : ((Object) (this)));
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
	public void fireBegin(String s, String s1, int i)
	{
		if(listener != null)
			listener.fireBegin(s, s1, i);
	}

	@Override
	public void fireError(int i, String s)
	{
		if(listener != null)
			listener.fireError(i, s);
	}

	@Override
	public void fireEnd(String s, String s1, int i)
	{
		if(listener != null)
			listener.fireEnd(s, s1, i);
	}

	@Override
	public void fireHeader(String s, String s1)
	{
		if(listener != null)
			listener.fireHeader(s, s1);
	}

	@Override
	public void fireLog(String s, String s1)
	{
		if(listener != null)
			listener.fireLog(s, s1);
	}
}
