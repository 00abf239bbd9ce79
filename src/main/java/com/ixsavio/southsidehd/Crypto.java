package com.ixsavio.southsidehd;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * Encrypts the stored RDC credentials: AES with a key made from the given key text, a random IV
 * in front of the cipher text, all in one line of Base64.
 */
public class Crypto {

	public static String encrypt(String key, String clear) throws Exception {
		// A fresh 16-byte IV (one AES block) per call, so the same text never encrypts to the same
		// line twice.
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(clear.getBytes("UTF-8"));
		byte[] result = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, result, 0, iv.length);
		System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
		// IV then cipher text: 5 bytes of text pad to 16, giving 32 bytes and 44 Base64
		// characters.
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	public static String decrypt(String key, String encrypted) throws Exception {
		byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
		byte[] iv = new byte[16];
		// The first 16 bytes are the IV; shorter input throws.
		System.arraycopy(data, 0, iv, 0, iv.length);
		byte[] clear = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, iv.length, data.length - iv.length);
		return new String(clear, "UTF-8");
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
		// SHA-256 turns key text of any length into the 32 bytes of an AES-256 key.
		byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
