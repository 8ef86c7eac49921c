/*
 * Encrypts and decrypts strings with Des3Encrypt, building a new cipher object from the same
 * class-wide key bytes on each call, so both directions share one key.
 */
package com.dorrerix.ldtx.util;

import com.welrivo.api.encrypt.Des3Encrypt;

public class EncryptUtil
{
	private final static byte[] key = "REPLACE_WITH_24BYTE_KEY!".getBytes();

	public static String encrypt(String src)
	{
		Des3Encrypt des3 = new Des3Encrypt(key);

		return des3.encrypt(src);
	}

	public static String decrypt(String src)
	{
		Des3Encrypt des3 = new Des3Encrypt(key);

		return des3.decrypt(src);
	}

}
