/*
 * Block cipher modes built on one abstract step, cipherBlock, which turns the shared workBlock
 * into its result in place and must leave that result there. The CBC, OFB, CFB and CTR routines
 * fill workBlock from input or iv, and they leave the running chain or counter in iv, so a later
 * call continues the same stream. processBytes checks the span, routes CTR and CTS to their own
 * paths, checks block alignment, runs the inherited transform and strips padding.
 */
package MelraRel;

abstract class BlockCipherMode extends BlockCipherBase {
    protected BlockCipherMode(byte[] iv, int ivLength, int blockSize, int operation,
            int paddingMode, int cipherMode)
    {
        super(iv, ivLength, blockSize, operation, paddingMode, cipherMode);
    }

    @Override
    protected void encryptCbc(byte[] input, int inOff, int length,
            byte[] output, int outOff) throws Exception {
        // Works in whole blocks, advancing both offsets by blockSize. Each block is XORed with iv
        // before ciphering, and iv then holds the cipher block, so a following call continues the chain.
        while (length > 0) {
            for (int i = 0; i < blockSize; i++) {
                workBlock[i] = (byte) (input[inOff++] ^ iv[i]);
            }
            cipherBlock();
            System.arraycopy(workBlock, 0, output, outOff, blockSize);
            System.arraycopy(workBlock, 0, iv, 0, blockSize);
            outOff += blockSize;
            length -= blockSize;
        }
    }

    /**
     * Each ciphertext block goes through cipherBlock and is XORed with iv. Each byte of iv is then
     * replaced by that ciphertext byte from input once its old value has been used, so the next
     * block chains to this one.
     */
    @Override
    protected void decryptCbc(byte[] input, int inOff, int length,
            byte[] output, int outOff) throws Exception {
        while (length > 0) {
            System.arraycopy(input, inOff, workBlock, 0, blockSize);

            cipherBlock();

            for (int i = 0; i < blockSize; i++) {
                workBlock[i] ^= iv[i];
                iv[i] = input[inOff++];
            }

            System.arraycopy(workBlock, 0, output, outOff, blockSize);
            outOff += blockSize;
            length -= blockSize;
        }
    }

    /**
     * Keystream comes from ciphering workBlock on itself, starting from iv. A short final block
     * uses only its first l bytes, e.g. length 20 with blockSize 16 gives l = 16, then 4. The last
     * keystream block goes back to iv.
     */
    @Override
    protected void encryptOfb(byte[] input, int inOff, int length,
            byte[] output, int outOff) throws Exception {
        System.arraycopy(iv, 0, workBlock, 0, blockSize);

        while (length > 0) {
            cipherBlock();

            int l = Math.min(length, blockSize);

            for (int i = 0; i < l; i++) {
                output[outOff++] = (byte) (workBlock[i] ^ input[inOff++]);
                length--;
            }
        }

        System.arraycopy(workBlock, 0, iv, 0, blockSize);
    }

    /**
     * Makes one cipherBlock call per byte. tmp saves the register that cipherBlock overwrites, and
     * the first result byte is the keystream. The register then becomes tmp shifted left one byte,
     * with the new ciphertext byte appended, so 3 bytes cost 3 block operations.
     */
    @Override
    protected void encryptCfb(byte[] input, int inOff, int length,
            byte[] output, int outOff) throws Exception {
        System.arraycopy(iv, 0, workBlock, 0, blockSize);

        byte[] tmp = new byte[blockSize];

        while (length > 0) {
            System.arraycopy(workBlock, 0, tmp, 0, blockSize);
            cipherBlock();
            output[outOff++] = (byte) (workBlock[0] ^ input[inOff++]);
            length--;

            workBlock[blockSize - 1] = output[outOff - 1];
            System.arraycopy(tmp, 1, workBlock, 0, blockSize - 1);
        }

        System.arraycopy(workBlock, 0, iv, 0, blockSize);
    }

    /**
     * Works like encryptCfb, but the byte shifted into the register is the incoming ciphertext
     * byte, read before inOff advances.
     */
    @Override
    protected void decryptCfb(byte[] input, int inOff, int length,
            byte[] output, int outOff) throws Exception {
        System.arraycopy(iv, 0, workBlock, 0, blockSize);

        byte[] tmp = new byte[blockSize];

        while (length > 0) {
            System.arraycopy(workBlock, 0, tmp, 0, blockSize);

            cipherBlock();

            byte newByte = (byte) (workBlock[0] ^ input[inOff]);
            workBlock[blockSize - 1] = input[inOff++];

            output[outOff++] = newByte;
            length--;

            System.arraycopy(tmp, 1, workBlock, 0, blockSize - 1);
        }

        System.arraycopy(workBlock, 0, iv, 0, blockSize);
    }

    @Override
    protected void decryptOfb(byte[] input, int inOff, int length,
            byte[] output, int outOff) throws Exception {
        System.arraycopy(iv, 0, workBlock, 0, blockSize);

        while (length > 0) {
            cipherBlock();

            int l = Math.min(length, blockSize);

            for (int i = 0; i < l; i++) {
                output[outOff++] = (byte) (workBlock[i] ^ input[inOff++]);
                length--;
            }
        }

        System.arraycopy(workBlock, 0, iv, 0, blockSize);
    }

    /**
     * Runs cipherBlock once over the whole span. workBlock is replaced by an array of exactly
     * length bytes whenever its size differs, and that array stays in the field.
     */
    @Override
    protected void processCtrBlock(byte[] input, int inOff, int length,
            byte[] output, int outOff) throws Exception {
        if (workBlock == null || workBlock.length != length) {
            workBlock = new byte[length];
        }

        System.arraycopy(input, inOff, workBlock, 0, length);

        cipherBlock();

        System.arraycopy(workBlock, 0, output, outOff, length);
    }

    abstract protected void cipherBlock() throws Exception;

    public void validateParams(byte[] key, byte[] iv,
            byte[] data, int option) throws CryptoException {
    }

    @Override
    protected byte[] encryptCts(byte[] input, int offset,
            int length) throws Exception {
        // encryptCtsPrefix fills cbcbuf and returns pos, the number of its bytes that are kept;
        // the tail is then taken from tailBlocks and tailLength.
        byte[] cbcbuf = new byte[length + tailLength];

        int pos = encryptCtsPrefix(input, offset, length, cbcbuf, 0);

        if (tailLength <= blockSize) {
            throw new Exception(
                    "CTS require the cipher text to be longer than one block.");
        }

        // decryptCbc both reads iv and overwrites it, so the original is saved and later restored.
        // The temporary iv is the tail bytes past the first block, zero-filled: with blockSize 16
        // and tailLength 20, that is 4 tail bytes, then 12 zeros.
        byte[] oldIV = new byte[blockSize];
        System.arraycopy(iv, 0, oldIV, 0, blockSize);

        System.arraycopy(tailBlocks, blockSize, iv, 0, tailLength - blockSize);
        for (int i = tailLength - blockSize; i < blockSize; i++) {
            iv[i] = 0;
        }

        byte[] lastButOneEncrypted = new byte[blockSize];
        decryptCbc(tailBlocks, 0, blockSize,
                lastButOneEncrypted, 0);

        System.arraycopy(oldIV, 0, iv, 0, blockSize);

        // padData is those same 4 tail bytes plus bytes 4 to 15 of lastButOneEncrypted, and it is
        // run with the original iv.
        byte[] padData = new byte[blockSize];
        System.arraycopy(tailBlocks, blockSize, padData, 0,
                tailLength - blockSize);
        System.arraycopy(lastButOneEncrypted, tailLength - blockSize, padData,
                tailLength - blockSize, 2 * blockSize - tailLength);

        byte[] lastButTwoEncrypted = new byte[blockSize];
        decryptCbc(padData, 0, blockSize, lastButTwoEncrypted, 0);

        // Output is the pos-byte prefix, all of lastButTwoEncrypted, then the first tailLength -
        // blockSize bytes of lastButOneEncrypted, which is pos + 16 + 4 bytes in the example.
        byte[] cipherBuf = new byte[pos + tailLength];
        System.arraycopy(cbcbuf, 0, cipherBuf, 0, pos);
        System.arraycopy(lastButTwoEncrypted, 0, cipherBuf,
                pos, lastButTwoEncrypted.length);

        System.arraycopy(lastButOneEncrypted, 0, cipherBuf,
                pos + lastButTwoEncrypted.length, tailLength - blockSize);

        return cipherBuf;
    }

    /**
     * Each step ciphers a copy of iv as the counter, XORs up to blockSize input bytes with it and
     * increments iv. A short final block still uses up a counter, so length 20 with blockSize 16
     * uses two.
     */
    @Override
    protected void encryptCtr(byte[] input, int inOff, int length,
            byte[] output, int outOff) throws Exception {
        while (length > 0) {
            System.arraycopy(iv, 0, workBlock, 0, blockSize);
            cipherBlock();

            int l = blockSize;

            if (length < blockSize) {
                l = length;
            }

            for (int i = 0; i < l; i++) {
                output[outOff++] = (byte) (workBlock[i] ^ input[inOff++]);
            }

            length -= l;

            incrementCounter(iv);
        }
    }

    @Override
    public byte[] processBytes(byte[] input, int offset, int length)
            throws Exception {
        if (offset + length > input.length) {
            throw new Exception(
                    "Offset and length combination goes beyond bounds of array.");
        }

        // CTR and cipherMode 5 return here, so they skip the alignment check and the padding
        // removal below.
        if (ctrMode) {
            byte[] buf = new byte[length];
            processCtrBlock(input, offset, length, buf, 0);
            return buf;
        } else
            if (cipherMode == 5) {
            return encryptCts(input, offset, length);
        }

        // Unaligned input is allowed only for cipherMode 3, and for cipherModes 4 and 6 with
        // paddingMode 1. Otherwise, for example, 20 bytes with blockSize 16 throws.
        boolean checkInputLength = true;

        if (cipherMode == 3) {
            checkInputLength = false;
        } else
            if (cipherMode == 4 && paddingMode == 1) {
            checkInputLength = false;
        } else
            if (cipherMode == 6 && paddingMode == 1) {
            checkInputLength = false;
        }

        if (checkInputLength) {
            if (length % blockSize != 0) {
                throw new Exception("Length must be a multiple of InputBlockSize.");
            }
        }

        byte[] bufRet = new byte[length];
        transform(input, offset, length, bufRet, 0);

        // Padding is stripped in every mode except cipherMode 3. paddingMode 1 removes nothing,
        // modes 2, 4 and 5 take the count from the last byte, and mode 3 counts trailing zero
        // bytes. Example: 16 bytes ending in 0x04 under mode 2 become 12.
        if (cipherMode != 3) {
            int padSize = 0;

            switch (paddingMode) {
                case 1:
                    break;
                case 2:
                    padSize = bufRet[bufRet.length - 1];
                    break;
                case 3:
                    // Stops at the first nonzero byte from the end; an all-zero result counts
                    // every byte and leaves an empty array.
                    while (bufRet.length > padSize
                            && bufRet[bufRet.length - (1 + padSize)] == 0) {
                        padSize += 1;
                    }

                    break;
                case 4:
                case 5:
                    padSize = bufRet[bufRet.length - 1];
                    break;
            }

            // Java bytes are signed, so a last byte of 0x80 or more gives a negative count and
            // fails here, like a count above the length. A count of 0 keeps the buffer unchanged.
            if (padSize < 0 || padSize > bufRet.length) {
                throw new CryptoException("Invalid padding. This may be an indication that the key is incorrect.");
            } else
                if (padSize > 0) {
                byte[] bufNew = new byte[bufRet.length - padSize];
                System.arraycopy(bufRet, 0, bufNew, 0, bufNew.length);
                bufRet = bufNew;
            }
        }

        return bufRet;
    }
}
