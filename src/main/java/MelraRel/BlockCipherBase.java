package MelraRel;

import java.security.SecureRandom;

/**
 * State and entry points of a block cipher run in a mode; BlockCipherMode holds the mode loops (ECB's
 * is in transform) and a subclass the block primitive.
 * <p>
 * cipherMode: 1 CBC, 2 ECB, 3 OFB, 4 CFB (8-bit), 5 CTS (CBC with ciphertext stealing, last two
 * blocks swapped), 6 CTR. paddingMode: 1 none, 2 PKCS#5/PKCS#7, 3 zeros, 4 ANSI X9.23, 5 ISO 10126.
 * operation: 1 encrypts; 2 decrypts a mode that runs the block forwards (OFB, CFB, CTR); 3 and 4
 * run the block backwards (decrypting ECB, CBC, CTS). encrypt and decrypt set it.
 */
abstract class BlockCipherBase
{
  protected byte[] workBlock;
  protected byte[] iv;
  protected int blockSize;
  protected int tailLength;
  protected byte[] tailBlocks;
  protected int cipherMode;
  protected int paddingMode;
  protected boolean ctrMode;
  protected boolean keyReady;
  protected boolean ivReady;
  protected int operation;

  protected BlockCipherBase(byte[] iv, int ivLength, int blockSize, int operation, int paddingMode, int cipherMode)
  {
    this.iv = new byte[blockSize];
    System.arraycopy(iv, 0, this.iv, 0, ivLength);
    this.blockSize = blockSize;
    this.workBlock = new byte[blockSize];
    this.tailBlocks = new byte[2 * blockSize];
    this.operation = operation;
    this.paddingMode = paddingMode;
    this.cipherMode = cipherMode;
  }

  /** Ciphers workBlock in place, in the direction operation gives. */
  protected abstract void cipherBlock() throws Exception;

  protected abstract void encryptCbc(byte[] input, int inOff, int length, byte[] output, int outOff) throws Exception;

  protected abstract void decryptCbc(byte[] input, int inOff, int length, byte[] output, int outOff) throws Exception;

  protected abstract void encryptOfb(byte[] input, int inOff, int length, byte[] output, int outOff) throws Exception;

  protected abstract void decryptOfb(byte[] input, int inOff, int length, byte[] output, int outOff) throws Exception;

  protected abstract void encryptCfb(byte[] input, int inOff, int length, byte[] output, int outOff) throws Exception;

  protected abstract void decryptCfb(byte[] input, int inOff, int length, byte[] output, int outOff) throws Exception;

  protected abstract void processCtrBlock(byte[] input, int inOff, int length, byte[] output, int outOff) throws Exception;

  protected abstract void encryptCtr(byte[] input, int inOff, int length, byte[] output, int outOff) throws Exception;

  /** Runs CTS over a whole message with the block run backwards (the decrypting direction). */
  protected abstract byte[] encryptCts(byte[] input, int offset, int length) throws Exception;

  /** Decrypts a whole message and strips its padding. */
  public abstract byte[] processBytes(byte[] input, int offset, int length) throws Exception;

  /** Pads and encrypts a whole message. */
  public byte[] encrypt(byte[] input, int offset, int length) throws Exception
  {
    operation = 1;
    if (cipherMode == 5)
      return ctsEncrypt(input, offset, length);

    int pad = 0;
    if (cipherMode != 3)
    {
      switch (paddingMode)
      {
        case 2:
        case 4:
        case 5:
          pad = blockSize - length % blockSize;
          break;
        case 3:
          pad = (blockSize - length % blockSize) % blockSize;
          break;
      }
    }
    byte[] data = new byte[length + pad];
    System.arraycopy(input, offset, data, 0, length);
    if (paddingMode == 5)
    {
      byte[] rnd = new byte[pad];
      new SecureRandom().nextBytes(rnd);
      System.arraycopy(rnd, 0, data, length, pad);
    }
    for (int i = length; i < data.length; i++)
    {
      if (paddingMode == 2 || i == data.length - 1 && (paddingMode == 4 || paddingMode == 5))
        data[i] = (byte) pad;
    }

    if ((cipherMode == 1 || cipherMode == 2) && data.length % blockSize != 0)
      throw new Exception("Length must be a multiple of InputBlockSize.");

    transform(data, 0, data.length, data, 0);
    return data;
  }

  public byte[] decrypt(byte[] input, int offset, int length) throws Exception
  {
    operation = (cipherMode == 1 || cipherMode == 2 || cipherMode == 5) ? 3 : 2;
    return processBytes(input, offset, length);
  }

  /** Runs the mode loop of cipherMode in the direction operation gives; CBC chaining is kept in iv. */
  protected void transform(byte[] input, int inOff, int length, byte[] output, int outOff) throws Exception
  {
    boolean decrypting = operation != 1;
    switch (cipherMode)
    {
      case 1:
      case 5:
        if (decrypting)
          decryptCbc(input, inOff, length, output, outOff);
        else
          encryptCbc(input, inOff, length, output, outOff);
        break;
      case 2:
        for (int n = 0; n < length; n += blockSize)
        {
          System.arraycopy(input, inOff + n, workBlock, 0, blockSize);
          cipherBlock();
          System.arraycopy(workBlock, 0, output, outOff + n, blockSize);
        }
        break;
      case 3:
        if (decrypting)
          decryptOfb(input, inOff, length, output, outOff);
        else
          encryptOfb(input, inOff, length, output, outOff);
        break;
      case 4:
        if (decrypting)
          decryptCfb(input, inOff, length, output, outOff);
        else
          encryptCfb(input, inOff, length, output, outOff);
        break;
      case 6:
        encryptCtr(input, inOff, length, output, outOff);
        break;
    }
  }

  /** Adds one to the counter, read as a big-endian number. */
  protected void incrementCounter(byte[] counter)
  {
    for (int i = counter.length - 1; i >= 0 && ++counter[i] == 0; i--)
      ;
  }

  /**
   * Keeps the last one to two blocks (more than one block, unless the message is that short) in
   * tailBlocks and runs CBC over everything before them. Returns the number of bytes written.
   */
  protected int encryptCtsPrefix(byte[] input, int offset, int length, byte[] output, int outOff) throws Exception
  {
    tailLength = Math.min(length, (length - 1) % blockSize + 1 + blockSize);
    int pos = length - tailLength;
    System.arraycopy(input, offset + pos, tailBlocks, 0, tailLength);
    transform(input, offset, pos, output, outOff);
    return pos;
  }

  // C' = CBC of the first tail block; the output ends with E(C' ^ (rest || zeros)) and the first
  // bytes of C', which encryptCts (decrypting) undoes.
  private byte[] ctsEncrypt(byte[] input, int offset, int length) throws Exception
  {
    byte[] out = new byte[length];
    int pos = encryptCtsPrefix(input, offset, length, out, 0);
    if (tailLength <= blockSize)
      throw new Exception("CTS require the cipher text to be longer than one block.");

    byte[] last = new byte[2 * blockSize];
    System.arraycopy(tailBlocks, blockSize, last, blockSize, tailLength - blockSize);
    transform(tailBlocks, 0, blockSize, last, 0);
    transform(last, blockSize, blockSize, last, blockSize);
    System.arraycopy(last, blockSize, out, pos, blockSize);
    System.arraycopy(last, 0, out, pos + blockSize, tailLength - blockSize);
    return out;
  }
}
