/*
 * Turns bytes into IV-prefixed AES cipher text and back again. Both methods build the key through
 * keyOf, so decrypting needs the same key string that was used to encrypt. Any failure reaches the
 * caller as an unchecked IllegalStateException wrapping the cause.
 */
package com.mobile.chili.user;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the stored credential file ("account,password"). AES-128/CBC/PKCS5 with a key
 * derived from the key string (the first 16 bytes of its SHA-256). The output is the random
 * 16-byte IV followed by the cipher text, so one text encrypts differently each time.
 */
public class SecretUtils {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private static SecretKeySpec keyOf(String key) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		// Encoding the key as UTF-8 gives the same bytes on any platform. The 32-byte SHA-256 hash
		// is cut to its first 16 bytes, which makes an AES-128 key.
		byte[] hash = digest.digest(key.getBytes("UTF-8"));
		byte[] keyBytes = new byte[16];
		System.arraycopy(hash, 0, keyBytes, 0, keyBytes.length);
		return new SecretKeySpec(keyBytes, "AES");
	}

	/**
	 * Encrypts data with key. Throws IllegalStateException when the cipher fails.
	 */
	public static byte[] secretEncrypt(String key, byte[] data) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A fresh random IV is drawn on every call and stored in front of the output, so
			// secretDecrypt can read it back.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(data);
			// PKCS5 always adds padding, so the output is 16 bytes of IV plus the data rounded up
			// to the next multiple of 16. For example, 10 bytes of data give 16 + 16 = 32 bytes,
			// and 16 bytes give 16 + 32 = 48.
			byte[] result = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, result, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
			return result;
		} catch (Exception e) {
			throw new IllegalStateException("encrypt failed", e);
		}
	}

	/**
	 * Decrypts what secretEncrypt wrote with the same key. Throws IllegalStateException for a
	 * wrong key or damaged data.
	 */
	public static byte[] secretDecrypt(String key, byte[] data) {
		// Input of 16 bytes or fewer holds no cipher block after the IV, so it is rejected before
		// any cipher is created. Null input is rejected the same way.
		if (data == null || data.length <= IV_LENGTH) {
			throw new IllegalStateException("no encrypted data");
		}
		try {
			// The first 16 bytes are the IV, and only the rest is decrypted.
			IvParameterSpec iv = new IvParameterSpec(data, 0, IV_LENGTH);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keyOf(key), iv);
			return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		} catch (Exception e) {
			throw new IllegalStateException("decrypt failed", e);
		}
	}
}
