/*
 * Joins parameters in TreeMap key order and hashes the result with SHA-256, so the same pairs give
 * the same signature in whatever order they were put in.
 */
package jp.co.dratenix.r_wclinic.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 送信パラメータの署名
 */
public class Signature {

	/**
	 * キー順に並んだパラメータを "key=value&..." につなぎ、そのSHA-256を16進文字列で返す
	 */
	public static String makeSignature(TreeMap<String, String> params) {
		StringBuilder joined = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (joined.length() > 0) {
				joined.append('&');
			}
			// Keys and values are joined raw with no encoding, e.g. {b=2, a=1} gives a=1&b=2.
			joined.append(entry.getKey()).append('=').append(entry.getValue());
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Two lowercase hex digits per byte make a 64-character result.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
