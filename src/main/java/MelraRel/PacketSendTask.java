package MelraRel;

/**
 * A task that encodes a packet and writes it to the connection output.
 *
 */
final class PacketSendTask extends QueueTask
{
	private final PacketRequest request;
	
	private final boolean compressed;
	
	public PacketSendTask(ConnectionContext context, PacketRequest request, boolean compressed)
	{
		super(context);
		this.request = request;
		this.compressed = compressed;
	}

	@Override
	public void execute() throws RuntimeException
	{
		// send it
		byte[] buffer = PacketEncoder.encode(context.getSession(), request.getType(), request.getId(), request.getData(), request.getFlags(), compressed, context.getEncoding());	    
		context.getOutput().write(buffer, 0, buffer.length);
	}

	@Override
	public long getDelay()
	{
		// This is fixed at -1 for every send task; no delay is taken from the request.
		return -1;
	}
}
