package MelraRel;

/** A client of a remoting protocol. */
interface ProtocolClient {
	/** Connects and logs in to the service, reading and writing its messages with the codec. */
	void open(String serviceName, MessageCodec codec);
}
