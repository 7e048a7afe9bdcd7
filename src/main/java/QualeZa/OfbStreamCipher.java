package QualeZa;

/**
 * <p>
 * An OFB implementation for stream cipher algorithms
 * </p>
 */
class OfbStreamCipher extends jma {

	private int[] state = new int[4];
	private int feedbackBits = 32;
	private int blockBits = 0;
	

	/**
	 * Constructs a cipher instance with the specified key and
	 * initialization vector (IV).
	 * @param key
	 * @param iv
	 * @param paramType
	 * @param blockSize
	 * @param feedbackBits
	 * @param blockBits
	 * @param sampleCount
	 */
	OfbStreamCipher(byte[] key, byte[] iv, int paramType, 
		int blockSize, int feedbackBits, int blockBits, int sampleCount) {
		// The IV goes to the base class; the two 8s are passed unchanged to the jma constructor.
		super(iv, 8, 8, paramType, blockSize, sampleCount);	
		
		// The key is expanded into the four-word state before any block is processed.
		ih.a(key, state);
			
		this.feedbackBits = feedbackBits;
		this.blockBits = blockBits;
		
		b = true;
		c = true;
	}

	/**
	 * Processes block of data
	 * @throws Exception
	 */
	@Override
	protected void a() throws Exception {
		// Modes 4 and 3 take the ih.a path; every other mode uses ih.b.
		if(i == 4 || i == 3) {
			ih.a(g, state, feedbackBits, blockBits);
		} else {
			ih.b(g, state, feedbackBits, blockBits);
		}		
	}

}
