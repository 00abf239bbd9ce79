package com.ixsavio.southsidehd.misctab;

import com.ixsavio.southsidehd.Crypto;

/**
 * Encrypts values kept in the preferences with a seed text.
 */
public class SimpleCrypto {

	public static String encrypt(String seed, String cleartext) throws Exception {
		return Crypto.encrypt(seed, cleartext);
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		return Crypto.decrypt(seed, encrypted);
	}
}
