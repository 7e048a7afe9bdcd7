package MelraRel;

/** 
 * Codecs that support binary to binary encoding with associated parsing.
 */
public abstract class BinaryCodec extends Codec
{
	/**
	 * Split into it's different composite parts e.g key and a salt for verification of the key
	 * This can be null 
	 * @param combinedParts 
	 * @return parsedParts
	 * @throws CodecException
	 */
	public abstract byte[][] split(byte[] combinedParts)
		throws CodecException;
	
	
	/** 
	 * combine the parts so that it can be passed to one of the encode/decode functions. 
	 * Depending on the implementation a null or empty array may be returned to indicate that the 
	 * encoding scheme does not support seperate parts 
	 * @param parts
	 * @throws CodecException if it fails to combine the parts
	 */
	public abstract byte[] combine(byte[][] parts)
		throws CodecException; 
	
	
	/**
	 * Implementations take their settings here. A failure is reported as CodecException.
	 */
	public abstract void configure(ConfigValues configValuePairs)
		throws CodecException;
	
}
