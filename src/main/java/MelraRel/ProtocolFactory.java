package MelraRel;

/**
 * Creates the client for a remoting protocol.
 *
 */
class ProtocolFactory extends ClientFactory
{
	public static String MYSQL_PROTOCOL = "MYSQL";
	public static String TDS_PROTOCOL = "TDS";
	
	/**
	 * Creates a client for the given protocol; only MYSQL is supported.
	 */
	@Override
	public ProtocolClient createClient(String serviceName, String protocol, ClientProperties props) throws ProcessingException
	{		
		// create the data channel 
		if( protocol.equalsIgnoreCase(MYSQL_PROTOCOL) )
		{			
			// Create a communication client.
			RemoteClient client = new RemoteClient();
			
			// set the info 
			client.setProperties(props);
			client.initialize();
	
			// The client is opened before it is returned, so callers receive it ready for use.
			client.open(serviceName, new MessageCodec());
			
			return client;
		
		}
		throw ErrorFactory.create("",Messages.format("The {0} protocol is not supported in this version of {1}.", 
															new Object[]{protocol,protocol + " Remoting JDBC"}), new Object[0]);
	}
}
