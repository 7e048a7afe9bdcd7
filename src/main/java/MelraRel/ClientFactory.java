package MelraRel;

/** Creates opened clients of a remoting protocol. */
abstract class ClientFactory {
	public abstract ProtocolClient createClient(String serviceName, String protocol, ClientProperties props)
			throws ProcessingException;
}
