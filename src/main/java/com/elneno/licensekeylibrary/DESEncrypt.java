/*
 * Decrypts Base64 text with DES/ECB/PKCS5 under the class's fixed key, returning the plaintext as
 * a platform-charset string.
 */
package com.elneno.licensekeylibrary;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DESEncrypt {
	// The library's own fixed DES key
	private static final byte[] KEY = "elnenoLK".getBytes();

	public static String DecryptForDES(String message) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DES"));
		// Malformed Base64 or bad padding throws to the caller.
		return new String(cipher.doFinal(Base64.decode(message, Base64.DEFAULT)));
	}
}
