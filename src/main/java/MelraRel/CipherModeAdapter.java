/*
 * Plugs CipherCore into the BlockCipherMode base. The key is expanded once into 32 round-key ints.
 * cipherBlock decrypts the work block for operation 3 or 4 and encrypts it for any other
 * operation.
 */
package MelraRel;

class CipherModeAdapter extends BlockCipherMode
{
  private int[] roundKeys = new int[32];

  CipherModeAdapter(byte[] key, byte[] initializationVector, int operation, int padding, int mode)
  {
    super(initializationVector, 8, 8, operation, padding, mode);
    CipherCore.expandKey(key, 0, this.roundKeys);
    this.keyReady = true;
    this.ivReady = true;
  }

  @Override
  protected void cipherBlock()
    throws Exception
  {
    if ((this.operation == 4) || (this.operation == 3))
      CipherCore.decryptBlock(this.workBlock, this.roundKeys);
    else
      CipherCore.encryptBlock(this.workBlock, this.roundKeys);
  }
}
