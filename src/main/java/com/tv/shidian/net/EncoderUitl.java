/*
 * Converts text to the protocol's DES form and back. Each direction builds a fresh DES cipher in
 * ECB mode with PKCS5 padding from the one fixed key. Encryption UTF-8-encodes the text and then
 * Base64-encodes it without line breaks. Decryption trims the text, Base64-decodes and deciphers
 * it, and reads the bytes as UTF-8.
 */
package com.tv.shidian.net;

import android.util.Base64;

import com.shidian.SDK.utils.exception.SDException;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's DES text: DES/ECB/PKCS5Padding, then Base64 without line breaks; text is UTF-8.
 */
public class EncoderUitl {
	private static final byte[] KEY = "sdtv2026".getBytes(StandardCharsets.US_ASCII);

	/**
	 * Builds a new cipher on every call, so callers never share cipher state.
	 */
	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY, "DES"));
		return c;
	}

	/** 加密 */
	public static String DESencrypt(String text) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			// DES with a fixed valid key does not fail here.
			throw new IllegalStateException(e);
		}
	}

	/** 解密服务器返回的数据 */
	public static String DESdecryptServerRetData(String text) throws SDException {
		try {
			// Trimming first drops surrounding whitespace, such as a trailing newline in the
			// server body, before the Base64 decode.
			byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text.trim(), Base64.DEFAULT));
			return new String(out, StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Every failure, whether bad Base64, wrong padding or data that is not DES output,
			// becomes one SDException carrying the cause's message.
			throw new SDException("decrypt err: " + e.getMessage());
		}
	}
}
