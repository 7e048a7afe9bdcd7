package MelraRel;

/**
 * This class is helps in copying one stream to the other.
 */
class StreamCopier extends StreamTask {

	public StreamCopier(){
		super(0L);
	}
	
	@Override
	public void execute() throws DriverException
	{
		TaskInput inputStream = getInput(0);
		TaskOutput outputStream = getOutput(0);
	
		byte[] buffer = new byte[4096];
		int nRead = 0;
		// Copies in 4096-byte chunks until read returns 0 or less. Neither stream is closed here.
		while( (nRead=inputStream.read(buffer, 0, buffer.length)) > 0)
		{
			outputStream.write(buffer, 0, nRead);
		}
	}
	
}
