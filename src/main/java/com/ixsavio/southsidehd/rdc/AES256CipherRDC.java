package com.ixsavio.southsidehd.rdc;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes the RDC settings that the manifest stores encrypted (key "RDC2"): Base64 of a 16 byte
 * IV followed by the AES-256/CBC/PKCS5 cipher text, the 256 bit key being the SHA-256 of the key
 * string.
 */
public class AES256CipherRDC {

	/**
	 * @return the decrypted text, or "" when the value can't be decrypted
	 */
	public static String AES_Decode(String encrypted, String key) {
		try {
			byte[] data = Base64.decode(encrypted.trim(), Base64.DEFAULT);
			byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The first 16 bytes are the IV; shorter input fails in doFinal and so returns "".
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(Arrays.copyOfRange(data, 0, 16)));
			// A wrong key or damaged text usually fails on the padding and ends in the catch
			// below.
			return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// An empty result stands for both a failure and an empty plain text; callers can't
			// tell them apart.
			return "";
		}
	}
}
