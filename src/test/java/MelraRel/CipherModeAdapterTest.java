/*
 * Checks CipherModeAdapter against the platform's DES ciphers. Each mode, numbered 1 to 6 in the
 * order of the names array, must give the same ciphertext as javax.crypto and decrypt back.
 * Padding schemes 2 to 5 must pad the 45-byte text to 48 and strip it again. Bad lengths and wrong
 * keys must fail with fixed messages. The enc and dec helpers build a fresh adapter per call, so
 * no chaining state carries between them.
 */
package MelraRel;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class CipherModeAdapterTest {
    /**
     * The key and IV are eight bytes each, the DES key and block size. The 45-byte text ends
     * mid-block, which exercises both padding and partial-block modes.
     */
    static final byte[] KEY = "k3y!Des8".getBytes(), IV = "initVec8".getBytes();
    static final byte[] TEXT = "The quick brown fox jumps over the lazy dog!!".getBytes(); // 45 bytes

    static byte[] enc(byte[] key, int padding, int mode, byte[] in) throws Exception {
        return new CipherModeAdapter(key, IV, 0, padding, mode).encrypt(in, 0, in.length);
    }

    static byte[] dec(byte[] key, int padding, int mode, byte[] in) throws Exception {
        return new CipherModeAdapter(key, IV, 0, padding, mode).decrypt(in, 0, in.length);
    }

    static byte[] jce(String transformation, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("DES/" + transformation);
        SecretKeySpec key = new SecretKeySpec(KEY, "DES");
        if (transformation.startsWith("ECB")) c.init(Cipher.ENCRYPT_MODE, key);
        else c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV));
        return c.doFinal(in);
    }

    @Test
    void everyModeMatchesJavaxAndRoundTrips() throws Exception {
        // Index 0 is null so that each mode number indexes its own transformation name.
        String[] names = {null, "CBC", "ECB", "OFB", "CFB8", "CTS", "CTR"};
        for (int mode = 1; mode <= 6; mode++) {
            // ECB and CBC without padding need whole blocks.
            byte[] in = mode <= 2 ? Arrays.copyOf(TEXT, 40) : TEXT;
            byte[] ct = enc(KEY, 1, mode, in);
            // Padding 1 is compared with NoPadding, so it adds nothing.
            assertArrayEquals(jce(names[mode] + "/NoPadding", in), ct, names[mode]);
            assertArrayEquals(in, dec(KEY, 1, mode, ct), names[mode]);
        }
    }

    @Test
    void cbcBlocksChainThroughIvAndOfbDecryptsWithItsOwnKeystream() throws Exception {
        byte[] in = Arrays.copyOf(TEXT, 16), ct = new byte[16], pt = new byte[45];
        CipherModeAdapter cbc = new CipherModeAdapter(KEY, IV, 1, 1, 1);
        // Encrypting the two blocks in separate calls must match one CBC pass, so the adapter
        // keeps the last ciphertext block between calls.
        cbc.encryptCbc(in, 0, 8, ct, 0);
        cbc.encryptCbc(in, 8, 8, ct, 8);
        assertArrayEquals(jce("CBC/NoPadding", in), ct);
        new CipherModeAdapter(KEY, IV, 2, 1, 3).decryptOfb(jce("OFB/NoPadding", TEXT), 0, 45, pt, 0);
        assertArrayEquals(TEXT, pt);
    }

    @Test
    void paddingIsAddedAndStripped() throws Exception {
        assertArrayEquals(jce("CBC/PKCS5Padding", TEXT), enc(KEY, 2, 1, TEXT));
        for (int padding = 2; padding <= 5; padding++) {
            for (int mode : new int[] {1, 2, 4, 6}) {
                byte[] ct = enc(KEY, padding, mode, TEXT);
                // In every padded scheme, 45 bytes round up to six 8-byte blocks, which is 48
                // bytes.
                assertEquals(48, ct.length);
                assertArrayEquals(TEXT, dec(KEY, padding, mode, ct), padding + "/" + mode);
            }
        }
        // Seen without stripping: ANSI X9.23 adds zeros and the count, ISO 10126 ends in the count.
        byte[] plain = dec(KEY, 1, 1, enc(KEY, 4, 1, TEXT));
        assertArrayEquals(new byte[] {0, 0, 3}, Arrays.copyOfRange(plain, 45, 48));
        // Index 47 is the last of the 48 bytes, and 45 plus 3 padding bytes gives the count 3
        // found there.
        assertEquals(3, dec(KEY, 1, 1, enc(KEY, 5, 1, TEXT))[47]);
        // Zeros pad only a partial block; OFB is never padded.
        assertEquals(40, enc(KEY, 3, 1, Arrays.copyOf(TEXT, 40)).length);
        assertEquals(45, enc(KEY, 2, 3, TEXT).length);
    }

    @Test
    void errors() throws Exception {
        byte[] ct = enc(KEY, 2, 1, "secret".getBytes());
        CryptoException e = assertThrows(CryptoException.class, () -> dec("wrongKey".getBytes(), 2, 1, ct));
        assertTrue(e.getMessage().startsWith("Invalid padding."));

        String whole = "Length must be a multiple of InputBlockSize.";
        assertEquals(whole, assertThrows(Exception.class, () -> enc(KEY, 1, 2, TEXT)).getMessage());
        // Even with padding, decryption needs whole blocks, and 45 bytes is five blocks with five
        // bytes left over.
        assertEquals(whole, assertThrows(Exception.class, () -> dec(KEY, 2, 1, TEXT)).getMessage());
        assertEquals(whole, assertThrows(Exception.class, () -> dec(KEY, 2, 4, TEXT)).getMessage());

        String cts = "CTS require the cipher text to be longer than one block.";
        byte[] block = Arrays.copyOf(TEXT, 8);
        // A single 8-byte block is refused in CTS both for encryption and for decryption.
        assertEquals(cts, assertThrows(Exception.class, () -> enc(KEY, 1, 5, block)).getMessage());
        assertEquals(cts, assertThrows(Exception.class, () -> dec(KEY, 1, 5, block)).getMessage());
    }
}
