/*
 * Encrypts a string with Triple DES in CFB8 mode and returns URL-safe Base64 text, and decrypts
 * such text back to a string. Each call rebuilds the key and IV from the two static strings and
 * stores them in the shared static fields. On null input or any exception, both methods return
 * null, and an exception is also logged.
 */
package com.rentanix.adlib.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtil {

	private static String keyString = "CHANGE_ME_24_BYTE_KEY___";
	private static String ivString = "4ifm40dY";
	private static SecretKey key;
	private static IvParameterSpec iv;

	public static String encrypt(String message) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/CFB8/NoPadding");

			// Each char's low byte goes into a 24-byte key; a shorter string leaves zero bytes at
			// the end and a longer one is cut at 24 chars.
			byte[] keys = new byte[24];
			for (int i = 0; i < keyString.length() && i < keys.length; i++) {
				keys[i] = (byte) keyString.charAt(i);
			}

			key = new SecretKeySpec(keys, "DESede");

			iv = new IvParameterSpec(ivString.getBytes());

			cipher.init(Cipher.ENCRYPT_MODE, key, iv);

			if (message == null)
				return null;

			byte[] plaintext = message.getBytes("UTF8");
			// CFB8 works byte by byte, so the ciphertext is as long as the UTF-8 plaintext and no
			// padding is needed.
			byte[] ciphertext = cipher.doFinal(plaintext);
			return new String(Base64.encode(ciphertext, Base64.URL_SAFE), "UTF-8");

		} catch (Exception e) {
			LogUtil.getInstance().privateErrorLog(null, "encrypt error : " + e.getMessage());
		}
		return null;
	}

	public static String decrypt(String message) {
		try {
			byte[] keys = new byte[24];
			for (int i = 0; i < keyString.length() && i < keys.length; i++) {
				keys[i] = (byte) keyString.charAt(i);
			}

			key = new SecretKeySpec(keys, "DESede");

			iv = new IvParameterSpec(ivString.getBytes());

			Cipher cipher = Cipher.getInstance("DESede/CFB8/NoPadding");

			cipher.init(Cipher.DECRYPT_MODE, key, iv);

			if (message == null)
				return null;

			byte[] ciphertext = message.getBytes();
			byte[] plaintext = cipher.doFinal(Base64.decode(ciphertext, Base64.URL_SAFE));
			String ret = new String(plaintext, "UTF8");
			LogUtil.getInstance().privateLog(null, "decrypt result:" + ret);
			return ret;
		} catch (Exception e) {
			LogUtil.getInstance().privateErrorLog(null, "decrypt error : " + e.getMessage());
		}
		return null;
	}

}
