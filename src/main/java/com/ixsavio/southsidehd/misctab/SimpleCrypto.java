package com.ixsavio.southsidehd.misctab;

import com.ixsavio.southsidehd.Crypto;

/**
 * Encrypts values kept in the preferences with a seed text, as Crypto does.
 */
public class SimpleCrypto extends Crypto {
}
