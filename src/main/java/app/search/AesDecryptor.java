/*
 * Decrypts Base64 ciphertext with a key derived only from built-in constants. decrypt decodes a
 * stored string, hashToChars digests it and Base64-encodes the digest, deriveKey stretches those
 * chars through a PBEKeySpec into a SecretKeySpec, and a Cipher with a decoded IV turns the data
 * into text. Every constant name and value passes through decodeString first. The static
 * stateCounter and stateFlag are rewritten by each method and their parity picks branches, so
 * results can depend on the order of earlier calls.
 */
package app.search;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
  private static int stateCounter = 0;
  private static int stateFlag = 1;
  private static char keyChar1 = '\u568e';
  private static char keyChar2 = '\u6eeb';
  private static char keyChar3 = '\ud8da';
  private static char keyChar4 = '\uc31e';

  /**
   * The parity of stateFlag + 91 picks the Base64 flags: with the initial stateFlag 1 the sum is
   * 92, even, so the '.' case with flag 2 (NO_WRAP) runs, while an odd sum falls to default with
   * flag 4 (CRLF).
   */
  private static char[] hashToChars(String username) throws Exception {
    int ignored = 2 % 2;
    stateCounter = (stateFlag + 91) % 128;
    switch ((stateFlag + 91) % 2 != 0 ? '\'' : '.') {
      default:
        MessageDigest hasher = MessageDigest.getInstance(decodeString(new char[]{}).intern());
        hasher.update(username.getBytes(decodeString(new char[]{}).intern()));
        return Base64.encodeToString(hasher.digest(), 4).toCharArray();
      case '.':
        MessageDigest hasher2 = MessageDigest.getInstance(decodeString(new char[]{}).intern());
        hasher2.update(username.getBytes(decodeString(new char[]{}).intern()));
        return Base64.encodeToString(hasher2.digest(), 2).toCharArray();
    }
  }

  private static SecretKey deriveKey(char[] username) throws Exception {
    int ignored = 2 % 2;
    // The PBEKeySpec asks for 128 iterations and a 128-bit key; the generated key's raw bytes are
    // rewrapped under a decoded algorithm name.
    SecretKeyFactory factory = SecretKeyFactory.getInstance(decodeString(new char[]{}).intern());
    SecretKey tmp = factory.generateSecret(
      new PBEKeySpec(username, decodeString(new char[]{}).intern()
        .getBytes(decodeString(new char[]{}).intern()), 128, 128));
    SecretKeySpec aesKey = new SecretKeySpec(tmp.getEncoded(), decodeString(new char[]{}).intern());
    stateCounter = (stateFlag + 63) % 128;
    // With stateFlag 1, 1 + 63 = 64 is even, so the key is returned; an odd sum ends the call with
    // the exception below instead.
    if ((stateFlag + 63) % 2 != 0) {
      // throws NullPointerException
      ((AesDecryptor) null).hashCode();
    }
    return aesKey;
  }

  public static String decrypt(String data) throws Exception {
    int ignored = 2 % 2;
    SecretKey key = deriveKey(hashToChars(decodeString(new char[]{})
      .intern()));
    Cipher cipher = Cipher.getInstance(decodeString(new char[]{}).intern());
    // Mode 2 is Cipher.DECRYPT_MODE; the IV bytes come from a decoded Base64 string read with the
    // NO_WRAP flag.
    cipher.init(2, key, new IvParameterSpec(
        Base64.decode(decodeString(new char[]{}).intern(), 2)),
      SecureRandom.getInstance(decodeString(new char[]{}).intern()));
    // The input must be Base64 that decodes under NO_WRAP; the plaintext bytes become a String in
    // the platform default charset.
    String str = new String(cipher.doFinal(Base64.decode(data, 2)));
    stateFlag = (stateCounter + 29) % 128;
    return str;
  }

  /**
   * Expects an even-length array: each pair is decoded in place by BlockDecryptor with the four
   * static key chars, and the first decoded char says how many following chars form the result, so
   * an empty array fails when buffer[0] is read and a length past the buffer makes the String
   * constructor throw.
   */
  private static String decodeString(final char[] data) {
    int ignored = 2 % 2;
    char[] buffer = new char[data.length];
    char[] block = new char[2];

    for (int i = 0; i < data.length; i += 2) {
      block[0] = data[i];
      block[1] = data[i + 1];

      // decode block in-place
      BlockDecryptor.decryptBlock(block, keyChar4, keyChar2, keyChar1, keyChar3);

      buffer[i] = block[0];
      buffer[i + 1] = block[1];
      stateCounter = (stateFlag + 7) % 128;
    }

    // the first char holds the length of the text
    int paddingLength = buffer[0];
    String ret = new String(buffer, 1, paddingLength);
    stateFlag = (stateCounter + 59) % 128;
    if ((stateCounter + 59) % 2 == 0) {
      // throws NullPointerException
      ((AesDecryptor) null).hashCode();
    }
    return ret;
  }
}
