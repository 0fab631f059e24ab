/*
 * Computes MD5 digests of strings as lowercase hex text.
 */
package com.talnerex.android.eschool.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5Util {

	/** 返回字符串UTF-8编码的MD5，32位小写十六进制 */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask makes each byte unsigned, so -1 prints as ff. %02x pads small values
				// such as 0x0a to 0a, so 16 bytes always give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Turned into an unchecked exception so callers need no catch.
			throw new RuntimeException(e);
		}
	}
}
