package com.branoria.branoria.util;

import android.util.Base64;

import com.branoria.branoria.http.RequestingServer;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request check "esk": the parts joined with "#,>#" (RequestingServer.encrypt), encrypted
 * with DES/ECB/PKCS5Padding under KEY, as Base64 (NO_WRAP) of the UTF-8 text. The server
 * decrypts it the same way.
 */
public class DesEncryptClientUtil {
	public static final String KEY = "branoria";
	public static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	public static String encrypt(String... parts) {
		return RequestingServer.encrypt(parts);
	}

	/** Encrypts text that is already joined. */
	public static String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(Charset.forName("US-ASCII")), "DES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
