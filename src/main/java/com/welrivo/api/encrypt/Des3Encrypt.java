/*
 * Triple-DES text helper that uses CBC with PKCS5 padding. Each call rebuilds the key and a fresh
 * Cipher from the stored key bytes, so calls share no cipher state. The String overloads wrap the
 * byte overloads with Base64. Failures inside encrypt and decrypt are logged and come back as null
 * instead of exceptions, so callers must check for null.
 */
package com.welrivo.api.encrypt;

import com.welrivo.util.Base64Utils;
import com.welrivo.util.LogUtil;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES3加密
 * <p>CBC mode: encrypt puts the random 8-byte IV that init picks in front of the ciphertext, and
 * decrypt reads it back from there.
 */
public class Des3Encrypt {

	private final String algorithm = "DESede";
	private final String transformation = "DESede/CBC/PKCS5Padding";
	/**
	 * Raw key material. DESedeKeySpec needs at least 24 bytes, so a shorter key makes every
	 * encrypt and decrypt call return null.
	 */
	private byte[] mKey;

	public Des3Encrypt(String key) {
		try {
			// If Base64 decoding throws, mKey stays null, and later calls fail inside their own
			// try blocks and return null.
			mKey = Base64Utils.decode(key);
		} catch (Exception e) {
		}
	}

	public Des3Encrypt(byte[] key) {
		mKey = key;
	}

	public String encrypt(String origin) {
		// Converts the text with the platform default charset, the same charset decrypt uses to
		// rebuild the String.
		return encrypt(origin.getBytes());
	}

	public String encrypt(byte[] origin) {
		String result = null;
		try {
			DESedeKeySpec dks = new DESedeKeySpec(mKey);
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance(algorithm);
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, securekey);
			byte[] iv = cipher.getIV();
			byte[] encrypted = cipher.doFinal(origin);
			// Length example: a 5-byte input pads to one 8-byte block, so message is 8 + 8 = 16
			// bytes. An 8-byte input gains a whole padding block, giving 8 + 16 = 24.
			byte[] message = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, message, 0, iv.length);
			System.arraycopy(encrypted, 0, message, iv.length, encrypted.length);
			result = Base64Utils.encode(message);
		} catch (Exception e) {
			LogUtil.error(getClass(), "encrypt", e);
		}
		return result;
	}

	public String decrypt(String encrypt) {
		String result = null;
		try {
			byte[] bytes = Base64Utils.decode(encrypt);
			result = decrypt(bytes);
		} catch (Exception e) {
			LogUtil.error(getClass(), "decrypt", e);
		}
		return result;
	}

	public String decrypt(byte[] encrypt) {
		String result = null;
		try {
			DESedeKeySpec dks = new DESedeKeySpec(mKey);
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance(algorithm);
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(transformation);
			// The first 8 bytes are taken as the IV. Input shorter than 8 bytes makes
			// IvParameterSpec throw, which is caught and gives null.
			cipher.init(Cipher.DECRYPT_MODE, securekey, new IvParameterSpec(encrypt, 0, 8));
			// Decrypts only the bytes after the IV. A wrong key or altered data generally fails
			// the PKCS5 padding check and yields null.
			byte[] decrypted = cipher.doFinal(encrypt, 8, encrypt.length - 8);
			result = new String(decrypted);
		} catch (Exception e) {
			LogUtil.error(getClass(), "decrypt", e);
		}
		return result;
	}
}
