/*
 * Hex-encodes an MD5 digest of a string's UTF-8 bytes.
 */
package com.synevik.util;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String encrypt(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions are rethrown unchecked, so callers never handle them.
			throw new RuntimeException(e);
		}
	}
}
